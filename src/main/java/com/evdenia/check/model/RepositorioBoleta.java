package com.evdenia.check.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.util.Log;

import com.evdenia.check.model.identidade.Boleta;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * Stores boletas in the boleta table; the codigo is supplied by the caller and written explicitly
 * on insert.
 */
public class RepositorioBoleta extends Repositorio {

    /**
     * Dates are written as text in this pattern; the same pattern is needed to read them back.
     */
    public SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public RepositorioBoleta() {
        super();
    	CATEGORIA = "boleta";
    	NOME_TABELA = "boleta";
    }

    /**
     * Insere ou atualiza uma Boleta, conforme ela já exista no banco.
     *
     * @param boleta Objeto a ser inserido ou atualizado.
     */
    public void salvar(Boleta boleta) {
        // Insert or update is decided by looking the codigo up first, so a boleta keeps the codigo
        // it was given; each save costs one extra query.
        Boleta b = buscarBoleta(boleta.getCodigo());
        if (b == null)
        	inserir(boleta);
        else
        	atualizar(boleta);
    }

    /**
     * Insere uma nova Boleta.
     *
     * @param boleta Objeto a ser inserido.
     */
    public void inserir(Boleta boleta) {
    	
        ContentValues values = new ContentValues();

        // The caller supplies the key; salvar checks for an existing row with this codigo before
        // calling here.
        values.put("codigo", boleta.getCodigo());
        values.put("cliente", boleta.getCliente());
        values.put("nome", boleta.getNome());
        values.put("fantasia", boleta.getFantasia());
        values.put("cpfcnpj", boleta.getCpfcnpj());
        values.put("cidade", boleta.getCidade());
        values.put("rua", boleta.getRua());
        values.put("numero", boleta.getNumero());
        values.put("complemento", boleta.getComplemento());
        values.put("bairro", boleta.getBairro());
        values.put("cep", boleta.getCep());
        values.put("uf", boleta.getUf());
        values.put("concluido", boleta.getConcluido());
        values.put("latitude", boleta.getLatitude());
        values.put("longitude", boleta.getLongitude());
        values.put("enviado", boleta.getEnviado());
        
        // dataconclusao is not written on insert, so a completion date only reaches the database
        // through atualizar.
        inserir(values);

    }

    /**
     * Atualiza uma Boleta.
     *
     * @param boleta Objeto a ser atualizado.
     * @return Número de boletas atualizadas.
     */
    public int atualizar(Boleta boleta) {
        ContentValues values = new ContentValues();
        
        values.put("codigo", boleta.getCodigo());
        values.put("cliente", boleta.getCliente());
        values.put("nome", boleta.getNome());
        values.put("fantasia", boleta.getFantasia());
        values.put("cpfcnpj", boleta.getCpfcnpj());
        values.put("cidade", boleta.getCidade());
        values.put("rua", boleta.getRua());
        values.put("numero", boleta.getNumero());
        values.put("complemento", boleta.getComplemento());
        values.put("bairro", boleta.getBairro());
        values.put("cep", boleta.getCep());
        values.put("uf", boleta.getUf());
        values.put("concluido", boleta.getConcluido());
        values.put("latitude", boleta.getLatitude());
        values.put("longitude", boleta.getLongitude());
        values.put("enviado", boleta.getEnviado());
        
        // A null date leaves the stored dataconclusao unchanged instead of clearing it.
        if (boleta.getDataconclusao() != null)
            values.put("dataconclusao", format.format(boleta.getDataconclusao()));

        // The row is matched on codigo, and the same codigo is written back into the values, so
        // the key never changes here.
        String where = "codigo=" + boleta.getCodigo();

        return atualizar(values, where, null);
    }

    /**
     * Exclui uma Boleta do banco de dados.
     *
     * @param codigo Codigo da boleta a ser excluida.
     * @return Número de boletas excluidas.
     */
    public int deletar(long codigo) {
        String where = "codigo=?";
        String[] whereArgs = {String.valueOf(codigo)};

        return deletar(where, whereArgs);
    }

    /**
     * Retorna uma boleta unica e especifica do banco de dados.
     *
     * @param codigo Codigo da boleta.
     * @return O objeto encontrado ou nulo.
     */
    public Boleta buscarBoleta(long codigo) {
        // Only the first matching row is used; an empty result returns null, and the cursor is
        // closed on both branches.
        Cursor c = db.query(true, NOME_TABELA, Boleta.colunas, "codigo =" + codigo, null, null, null, null, null);

        Boleta boleta;

        if (c.getCount() > 0) {
            c.moveToFirst();
            boleta = new Boleta();
            preencherObjeto(c, boleta);
            c.close();
        } else {
            c.close();
            boleta = null;
        }
        return boleta;
    }

    /**
     * Retorna um cursor com todas os registros de boletas.
     *
     * @return Cursor.
     */
    public Cursor getCursor(String[] campos) {
        Cursor c;
        try {
            // Rows come back ordered by fantasia.
            c = db.query(NOME_TABELA, campos, null, null, null,null,"fantasia");
        } catch (SQLException e) {
            Log.e(CATEGORIA, "Erro ao buscar as boletas: " + e.toString());
            c = null;
        }
        return c;
    }

    /**
     * Retorna todas as boletas como uma lista
     *
     * @return Lista de boletas.
     */
    public ArrayList<Boleta> listarBoleta() {
        ArrayList<Boleta> lista;
        Cursor c = getCursor(Boleta.colunas);

        lista = new ArrayList<Boleta>();
        Boleta boleta;
        // moveToFirst is false on an empty table, which gives an empty list.
        if (c.moveToFirst()) {
            do {
                boleta = new Boleta();
                lista.add(boleta);
                preencherObjeto(c, boleta);
            } while (c.moveToNext());
        }
        c.close();

        return lista;
    }

    /**
     * Preenche os atributos do objeto Boleta de acordo com o cursor passado como parâmetro. Os dados usados são baseados na posição
     * do cursor.
     *
     * @param c O cursor já posicionado no registro.
     */
    private void preencherObjeto(Cursor c, Boleta boleta) {
        // Columns are looked up by name, so every query here must select Boleta.colunas, which has
        // to include all of these columns.
        boleta.setCodigo(c.getInt(c.getColumnIndex("codigo")));
        boleta.setCliente(c.getInt(c.getColumnIndex("cliente")));
        boleta.setNome(c.getString(c.getColumnIndex("nome")));
        boleta.setFantasia(c.getString(c.getColumnIndex("fantasia")));
        boleta.setCpfcnpj(c.getString(c.getColumnIndex("cpfcnpj")));
        boleta.setCidade(c.getString(c.getColumnIndex("cidade")));
        boleta.setRua(c.getString(c.getColumnIndex("rua")));
        boleta.setNumero(c.getString(c.getColumnIndex("numero")));
        boleta.setComplemento(c.getString(c.getColumnIndex("complemento")));
        boleta.setBairro(c.getString(c.getColumnIndex("bairro")));
        boleta.setCep(c.getString(c.getColumnIndex("cep")));
        boleta.setUf(c.getString(c.getColumnIndex("uf")));
        // Flags are stored as integers; any nonzero value reads as true.
        boleta.setConcluido((c.getInt(c.getColumnIndex("concluido")) != 0));
        // This class reads datasincronia but never writes it.
        boleta.setDatasincronia(getTimeStamp(c.getString(c.getColumnIndex("datasincronia"))));
        boleta.setLatitude(c.getDouble(c.getColumnIndex("latitude")));
        boleta.setLongitude(c.getDouble(c.getColumnIndex("longitude")));
        boleta.setEnviado((c.getInt(c.getColumnIndex("enviado")) != 0));

        // A NULL dataconclusao leaves the object's date untouched instead of passing null to
        // getTimeStamp.
        if (c.getString(c.getColumnIndex("dataconclusao")) != null)
            boleta.setDataconclusao(getTimeStamp(c.getString(c.getColumnIndex("dataconclusao"))));
    }

    /**
     * Busca a boleta pelo nome do cliente.
     * 
     * @param nome Nome do cliente.
     * @return Boleta encontrada ou null.
     */
    public Boleta buscaBoletaPorNome(String nome) {
    	Boleta boleta = null;
        Cursor c;

        try {
            // Exact match on nome; with several matches only the first is returned, in no set
            // order. A null nome is searched as the text "null".
            c = db.query(NOME_TABELA, Boleta.colunas, "nome = ?", new String[] {String.valueOf(nome)}, null, null, null);
            if (c.moveToFirst()) {
                boleta = new Boleta();
                preencherObjeto(c, boleta);
            }
            c.close();
        } catch (SQLException e) {
            // On a query error null is returned, the same as when nothing matches.
            Log.e(CATEGORIA, "Erro ao buscar pelo nome: " + e.toString());
            boleta = null;
        }

        return boleta;
    }

    /**
     * Busca a lista das boletas pelo nome do cliente.
     *
     * @param nome Nome do cliente.
     * @return Boletas encontradas.
     */
    public ArrayList<Boleta> listarBoletasPorNome(String nome) {
        ArrayList<Boleta> lista = new ArrayList<Boleta>();
        Cursor c;
        try {
            // Prefix match sorted by nome: "abc" becomes "abc%". SQLite LIKE ignores case for
            // ASCII letters.
            c = db.query(NOME_TABELA, Boleta.colunas, "nome like ?", new String[] {nome + "%"}, null, null, "nome");
            if (c.moveToFirst())
                do {
                    Boleta boleta = new Boleta();
                    lista.add(boleta);
                    preencherObjeto(c, boleta);
                } while (c.moveToNext());

            c.close();
        } catch (SQLException e) {
            Log.e(CATEGORIA, "Erro ao buscar pelo nome: " + e.toString());
            // On a query error the result is null rather than an empty list, so callers must tell
            // the two apart.
            lista = null;
        }
        return lista;
    }

    /**
     * Lista as boletas nao concluidas
     */
	public ArrayList<Boleta> listarBoletas() {
	    ArrayList<Boleta> lista = new ArrayList<Boleta>();
	    Cursor c;
	    try {
	        // Pending boletas are those with concluido = 0, ordered by fantasia.
	        c = db.query(NOME_TABELA, Boleta.colunas, "concluido = 0", null, null, null, "fantasia");
	        if (c.moveToFirst())
	            do {
	                Boleta boleta = new Boleta();
	                lista.add(boleta);
	                preencherObjeto(c, boleta);
	            } while (c.moveToNext());
	
	        c.close();
	    } catch (SQLException e) {
	        Log.e(CATEGORIA, "Erro ao buscar pelo nome: " + e.toString());
	        lista = null;
	    }
	    return lista;
	}

	/**
	 * Lista as boletas concluidas que ainda nao foram enviadas
	 */
	public ArrayList<Boleta> listarBoletasEnvio() {
	    ArrayList<Boleta> lista = new ArrayList<Boleta>();
	    Cursor c;
	    try {
	        // Ready to send means completed (any nonzero concluido) and not yet sent.
	        c = db.query(NOME_TABELA, Boleta.colunas, "concluido <> 0 and enviado = 0", null, null, null, "fantasia");
	        if (c.moveToFirst())
	            do {
	                Boleta boleta = new Boleta();
	                lista.add(boleta);
	                preencherObjeto(c, boleta);
	            } while (c.moveToNext());
	
	        c.close();
	    } catch (SQLException e) {
	        Log.e(CATEGORIA, "Erro ao buscar pelo nome: " + e.toString());
	        lista = null;
	    }
	    return lista;
	}

	/**
	 * Filtra as boletas nao concluidas pelo nome fantasia
	 * 
	 * @param texto
	 */
	public ArrayList<Boleta> filtrarBoletas(String texto) {
	    ArrayList<Boleta> lista = new ArrayList<Boleta>();
	    Cursor c;
	    try {
	        // Substring match anywhere in fantasia among pending boletas: "abc" becomes "%abc%". A
	        // % or _ in texto acts as a wildcard.
	        c = db.query(NOME_TABELA, Boleta.colunas, "concluido = 0 and fantasia like ?", new String[] {"%" + texto + "%"}, null, null, "fantasia");
	        if (c.moveToFirst())
	            do {
	                Boleta boleta = new Boleta();
	                lista.add(boleta);
	                preencherObjeto(c, boleta);
	            } while (c.moveToNext());
	
	        c.close();
	    } catch (SQLException e) {
	        Log.e(CATEGORIA, "Erro ao buscar pelo nome: " + e.toString());
	        lista = null;
	    }
	    return lista;
	}

	/**
	 * Marca todas as boletas como nao enviadas
	 */
	public void marcarNaoEnviado() {
		// Resets every row, so all completed boletas appear again in listarBoletasEnvio.
		db.execSQL("UPDATE boleta SET enviado = 0");
	}

}
