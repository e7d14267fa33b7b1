/*
 * Subclasses set NOME_TABELA, and every method here works on that table through the db inherited
 * from Conexao, so it must be set before any call. Dates go to and from text in one yyyy-MM-dd
 * HH:mm:ss pattern. Each table's update date is kept through RepositorioAtualizacao under
 * NOME_TABELA, where dataAtualizacao writes what getUpdateDate reads.
 */
package com.evdenia.check.model;

import android.content.ContentValues;
import android.util.Log;

import com.evdenia.check.model.identidade.Atualizacao;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Base dos repositórios: operações comuns sobre a tabela NOME_TABELA.
 */
public class Repositorio extends Conexao {

    /**
     * Used only as the log tag when a stored date fails to parse.
     */
    protected String CATEGORIA;
    protected String NOME_TABELA;

    /**
     * Formato em que os repositórios gravam as datas.
     */
    private SimpleDateFormat formatoData = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * @return O codigo da linha inserida.
     */
    public long inserir(ContentValues values) {
        return db.insert(NOME_TABELA, null, values);
    }

    /**
     * @return Numero de registros atualizados.
     */
    public int atualizar(ContentValues values, String where, String[] whereArgs) {
        return db.update(NOME_TABELA, values, where, whereArgs);
    }

    /**
     * @return Numero de registros removidos.
     */
    public int deletar(String where, String[] whereArgs) {
        return db.delete(NOME_TABELA, where, whereArgs);
    }

    /**
     * Converte o texto gravado no banco em data; texto nulo ou vazio dá null.
     */
    public Date getTimeStamp(String data) {
        if (data == null || data.length() == 0)
            return null;
        try {
            // parse reads only the leading part it can match, so text after the seconds is
            // ignored: "2026-12-15 10:20:30.0" gives 10:20:30.
            return formatoData.parse(data);
        } catch (ParseException e) {
            Log.e(CATEGORIA, "Data inválida: " + data);
            // A malformed date yields null just as empty text does, so callers cannot tell the two
            // apart.
            return null;
        }
    }

    /**
     * Remove todos os registros da tabela.
     */
    public void limpar() {
        deletar(null, null);
    }

    /**
     * Grava a data de atualização desta tabela.
     */
    public void dataAtualizacao(Date data) {
        new RepositorioAtualizacao().atualizaDataAtualizacaoTabela(NOME_TABELA, data);
    }

    /**
     * @return A data de atualização desta tabela, ou texto vazio se não houver.
     */
    public String getUpdateDate() {
        Atualizacao atualizacao = new RepositorioAtualizacao().buscaAtualizacaoTabela(NOME_TABELA);
        if (atualizacao == null || atualizacao.getDataAtualizacao() == null)
            return "";
        return formatoData.format(atualizacao.getDataAtualizacao());
    }
}
