/*
 * Forwards lookups and date changes for per-table update records to a RepositorioAtualizacao built
 * in the constructor.
 */
package com.evdenia.check.controller;

import com.evdenia.check.model.RepositorioAtualizacao;
import com.evdenia.check.model.identidade.Atualizacao;

import java.util.ArrayList;
import java.util.Date;

public class AtualizacaoController extends Controller {
	protected RepositorioAtualizacao repositorio;

	ArrayList<Atualizacao> lista;
	
	public AtualizacaoController(){
		repositorio = new RepositorioAtualizacao();
	}

	public Atualizacao buscarAtualizacao(long codigo) {
		return repositorio.buscarAtualizacao(codigo);
	}

	public Atualizacao buscaAtualizacaoTabela(String tabela) {
		return repositorio.buscaAtualizacaoTabela(tabela);
	}

	/**
	 * Finds the row for this table name, or builds a new one if none exists, then saves it with
	 * the given date.
	 */
	public void atualizaDataAtualizacaoTabela(String tabela, Date dataAtualizacao) {
		repositorio.atualizaDataAtualizacaoTabela(tabela, dataAtualizacao);
	}
}
