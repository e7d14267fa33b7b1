package com.evdenia.check.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

//SQLiteOpenHelper é a classe responsável por gerenciar a criação e a atualização das tabelas
//dentro do SQLite.
public class SQLiteHelper extends SQLiteOpenHelper {
	//nome da "categoria" do software (para uso nos logs, por exemplo)
    private static final String CATEGORIA = "SQLiteHelper";
    private String[] scriptSQLUpdate;
    private int novaVersao;
    private String banco;
    /**
     * Must be set before any SQLiteHelper is built; the constructor passes it to the superclass
     * and the scripts read assets through it.
     */
    public static Context ctx;

    SQLiteHelper(String nomeArquivo, int versao, String nomeBanco) {
    	super(ctx, nomeArquivo, null, versao);
    	novaVersao = versao;
    	banco = nomeBanco;
    }
 
    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.i(CATEGORIA, "Criando banco com sql");
        // A new database runs every script from version 1 up to novaVersao.
        executaScripts(db, 0, novaVersao);
    }
 
    @Override
    public void onUpgrade(SQLiteDatabase db, int versaoAntiga, int novaVersao) {
        Log.w(CATEGORIA, "Atualizando da versão " + versaoAntiga + " para " +
        		novaVersao + ". Todos os registros serão deletados");
        // Runs only the scripts for versions after versaoAntiga; going from 1 to 3 with banco
        // "check" runs checkDBv2.sql then checkDBv3.sql.
        executaScripts(db, versaoAntiga, novaVersao);
    }

	private void executaScripts(SQLiteDatabase db, int oldVersion, int newVersion) {
        //a partir da versao antiga, executa todos os scripts para atualizar para versoes mais
		//novas
		Scripts sc = new Scripts();
    	for (int i = oldVersion + 1; i <= newVersion; i++){
    		// Each line of the file is executed as one statement; a missing file gives no
    		// statements, so that version runs nothing.
    		scriptSQLUpdate = sc.carregaSQL(banco+"DBv"+i+".sql", ctx);	
            int qtdeScripts = scriptSQLUpdate.length;
            for (int j=0; j < qtdeScripts; j++) {
                String sql = scriptSQLUpdate[j];
                Log.i(CATEGORIA, sql);
                db.execSQL(sql);
            }
		}		
	}
}
