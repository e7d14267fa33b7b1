package com.evdenia.check.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.util.Log;

import com.evdenia.check.model.identidade.Atualizacao;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Stores, per table name, the date that table was last updated.
 */
public class RepositorioAtualizacao extends Repositorio {

    /**
     * Dates are written as text in this pattern; the same pattern is needed to read them back.
     */
    public SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public RepositorioAtualizacao() {
        super();
        CATEGORIA = "atualizacao";
        NOME_TABELA = "atualizacao";
    }

    /**
     * Insere ou atualiza uma atualização.
     *
     * @param atualizacao Objeto atualizacao a ser inserido ou atualizado.
     * @return O codigo da atualização.
     */
    public long salvar(Atualizacao atualizacao) {
        // A codigo of 0 marks an object not yet stored; any other value is treated as an existing
        // row and updated.
        long codigo = atualizacao.getCodigo();
        if (codigo != 0L) {
            atualizar(atualizacao);
        } else {
            codigo = inserir(atualizacao);
        }
        return codigo;
    }

    /**
     * Insere uma nova atualização.
     *
     * @param atualizacao Objeto atualizacao a ser inserido.
     * @return O codigo da atualização inserida.
     */
    public long inserir(Atualizacao atualizacao) {
        ContentValues values = new ContentValues();

        values.put("tabela", atualizacao.getTabela());

        // A null date is stored as an empty string, not as SQL NULL.
        if (atualizacao.getDataAtualizacao() == null)
            values.put("dataatualizacao", "");
        else
            values.put("dataatualizacao", format.format(atualizacao.getDataAtualizacao()));

        return inserir(values);
    }

    /**
     * Atualiza uma atualização.
     *
     * @param atualizacao Objeto atualizacao a ser atualizado.
     * @return Numero de registros atualizados.
     */
    public int atualizar(Atualizacao atualizacao) {

    	ContentValues values = new ContentValues();

        values.put("tabela", atualizacao.getTabela());

        if (atualizacao.getDataAtualizacao() == null)
            values.put("dataatualizacao", "");
        else
            values.put("dataatualizacao", format.format(atualizacao.getDataAtualizacao()));

        // The codigo is bound as a parameter, so the update targets only that row.
        String where = "codigo=?";
        String[] whereArgs = {String.valueOf(atualizacao.getCodigo())};

        return atualizar(values, where, whereArgs);
    }

    /**
     * Remove uma atualização do banco de dados
     *
     * @return Numero de registros removidos
     */
    public int deletar(long codigo) {
        String where = "codigo=?";
        String[] whereArgs = {String.valueOf(codigo)};

        return deletar(where, whereArgs);
    }

    /**
     * Pega uma atualização unica e especifica a partir do banco de dados.
     *
     * @return O objeto encontrado ou nulo.
     */
    public Atualizacao buscarAtualizacao(long codigo) {
        // Only the first row is read; an empty result gives null, and the cursor is closed on both
        // branches.
        Cursor c = db.query(true, NOME_TABELA, Atualizacao.colunas, "codigo =" + codigo, null, null, null, null, null);

        Atualizacao atualizacao;

        if (c.getCount() > 0) {
            c.moveToFirst();
            atualizacao = new Atualizacao();
            preencherObjeto(c, atualizacao);
            c.close();
        } else {
            c.close();
            atualizacao = null;
        }
        return atualizacao;
    }

    public Atualizacao buscaAtualizacaoTabela(String tabela) {
        // String.valueOf turns a null tabela into the text "null", so the bind argument is never
        // null.
        Cursor c = db.query(true, NOME_TABELA, Atualizacao.colunas, "tabela = ?", new String[] {String.valueOf(tabela)}, null, null, null, null);

        Atualizacao atualizacao;

        if (c.getCount() > 0) {
            c.moveToFirst();
            atualizacao = new Atualizacao();
            preencherObjeto(c, atualizacao);
            c.close();
        } else {
            c.close();
            atualizacao = null;
        }
        return atualizacao;
    }

	/**
     * Atualiza a data da atualizacao da tabela
     * @param tabela
     * @param dataAtualizacao
     */
    public void atualizaDataAtualizacaoTabela(String tabela, Date dataAtualizacao) {
        // Upsert by table name: an existing row keeps its codigo and is updated; otherwise a new
        // object is built and handed to salvar, which inserts it when its codigo is 0.
        Atualizacao atualizacao = buscaAtualizacaoTabela(tabela);

        if (atualizacao != null)
            atualizacao.setDataAtualizacao(dataAtualizacao);
        else {
            atualizacao = new Atualizacao();
            atualizacao.setTabela(tabela);
            atualizacao.setDataAtualizacao(dataAtualizacao);
        }

        salvar(atualizacao);
    }

    /**
     * Retorna um cursor com todos os registros de atualização.
     *
     * @return Cursor ou nulo em caso de erro.
     */
    public Cursor getCursor(String[] campos) {
        Cursor c;
        try {
            // A failed query is logged and turns into a null cursor instead of an exception.
            c = db.query(NOME_TABELA, campos, null, null, null, null, null);
        } catch (SQLException e) {
            Log.e(CATEGORIA, "Erro ao buscar as padronizações: " + e.toString());
            c = null;
        }

        return c;
    }

    /**
     * Pega todas as atualizações a partir do Banco de dados.
     *
     * @return Lista de atualizações.
     */
    public ArrayList<Atualizacao> listarAtualizacao() {
        ArrayList<Atualizacao> atualizacoes;
        Cursor c = getCursor(Atualizacao.colunas);

        atualizacoes = new ArrayList<Atualizacao>();

        Atualizacao atualizacao;

        // moveToFirst is false on an empty result, which gives an empty list.
        if (c.moveToFirst()) {
            do {
                atualizacao = new Atualizacao();
                // The list holds the same reference, so adding before filling gives the same
                // result.
                atualizacoes.add(atualizacao);

                preencherObjeto(c, atualizacao);
            } while (c.moveToNext());
        }
        c.close();

        return atualizacoes;
    }

    private void preencherObjeto(Cursor c, Atualizacao atualizacao) {
        // Columns are looked up by name, so every query here must select Atualizacao.colunas
        // including these three columns.
        atualizacao.setCodigo(c.getInt(c.getColumnIndex("codigo")));
        atualizacao.setTabela(c.getString(c.getColumnIndex("tabela")));
        atualizacao.setDataAtualizacao(getTimeStamp(c.getString(c.getColumnIndex("dataatualizacao"))));
    }
}
