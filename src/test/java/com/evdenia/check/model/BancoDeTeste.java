/*
 * Resets the shared connection between tests and builds boletas whose address derives from codigo.
 */
package com.evdenia.check.model;

import com.evdenia.check.model.identidade.Boleta;

import org.robolectric.RuntimeEnvironment;

/**
 * Test helper: Conexao keeps one connection for the process, so each test drops it to get a new
 * check.db in that test's application.
 */
public class BancoDeTeste {
	public static void novo() {
		if (Conexao.dbHelper != null)
			Conexao.dbHelper.close();
		Conexao.dbHelper = null;
		SQLiteHelper.ctx = RuntimeEnvironment.getApplication();
	}

	public static Boleta boleta(long codigo, String nome, String fantasia, String complemento) {
		Boleta b = new Boleta();
		b.setCodigo(codigo);
		b.setNome(nome);
		b.setFantasia(fantasia);
		b.setRua("Rua " + codigo);
		// Numero is ten times codigo, so codigo 2 gives "Rua 2, 20 - Centro - Recife/PE" in the
		// address the tests expect.
		b.setNumero(String.valueOf(codigo * 10));
		b.setComplemento(complemento);
		b.setBairro("Centro");
		b.setCidade("Recife");
		b.setUf("PE");
		return b;
	}
}
