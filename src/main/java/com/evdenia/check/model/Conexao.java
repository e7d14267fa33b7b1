package com.evdenia.check.model;

import android.database.sqlite.SQLiteDatabase;

/**
 * <b>Essa classe é responsável por criar a conexão com o banco de dados.</b><br>
 * 
 * <code>SQLiteDatabase db</code> é a conexão com o banco de dados. <br>
 * <code>SQLiteHelper dbHelper</code> é o helper do banco de dados.
 * 
 */
public class Conexao {

    private static final int VERSAO_BANCO = 1;
	private static final String NOME_BANCO = "check";
    private static final String CAMINHO_BANCO = "check.db";

    protected static SQLiteHelper dbHelper;
    protected static SQLiteDatabase db;

    /**
     * Apenas cria a conexão com o banco de dados.
     */
    public Conexao() {
        // The helper and database are static, so only the first Conexao opens the database and
        // later instances share that connection.
        if (dbHelper == null) {
        	dbHelper = new SQLiteHelper(CAMINHO_BANCO, VERSAO_BANCO, NOME_BANCO);
            db = dbHelper.getWritableDatabase();
            // VACUUM therefore runs once per process, on that first open.
            db.execSQL("VACUUM");
        }
    }

    public void fechar() {
    }
}
