/*
 * Holds one row of the update-date table: which table was updated and when, keyed by codigo.
 * colunas names the three columns in the order the fields are declared.
 */
package com.evdenia.check.model.identidade;

import java.util.Date;

/**
 * Data da última atualização de uma tabela. codigo 0 indica que ainda não foi gravada.
 */
public class Atualizacao {
	public static String[] colunas = new String[] {"codigo", "tabela", "dataatualizacao"};

	private long codigo;
	private String tabela;
	private Date dataAtualizacao;

	public long getCodigo() {
		return codigo;
	}

	public void setCodigo(long codigo) {
		this.codigo = codigo;
	}

	public String getTabela() {
		return tabela;
	}

	public void setTabela(String tabela) {
		this.tabela = tabela;
	}

	public Date getDataAtualizacao() {
		return dataAtualizacao;
	}

	public void setDataAtualizacao(Date dataAtualizacao) {
		this.dataAtualizacao = dataAtualizacao;
	}
}
