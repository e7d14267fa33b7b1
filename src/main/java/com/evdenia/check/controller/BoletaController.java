/*
 * Passes boleta queries and writes to a RepositorioBoleta built in the constructor. Each listing
 * call also stores its result in lista, which getBoleta indexes, so positions refer to the most
 * recent listing.
 */
package com.evdenia.check.controller;

import com.evdenia.check.model.RepositorioBoleta;
import com.evdenia.check.model.identidade.Boleta;

import java.util.ArrayList;
import java.util.Date;

public class BoletaController extends Controller{
	protected RepositorioBoleta repositorio;

    ArrayList<Boleta> lista;

    public BoletaController(){
        repositorio = new RepositorioBoleta();
    }

    public Boleta buscarNome(String nomeCliente){
        return repositorio.buscaBoletaPorNome(nomeCliente);
    }

    public Boleta buscarCodigo(Long codigo){
        return repositorio.buscarBoleta(codigo);
    }
    
    public void limpar(){
    	repositorio.limpar();
    }

    /**
     * Needs a prior listing call, since lista stays null until then or after a listing that
     * failed.
     */
    public Boleta getBoleta(int posicao){
        return lista.get(posicao);
    }

    /**
     * The repository inserts when no row has this codigo, otherwise it updates that row.
     */
    public void salvar(Boleta boleta){
        repositorio.salvar(boleta);
    }

    public void fechar() {
    	repositorio.fechar();
    }

    public void excluir(Long codigo) {
        if (codigo != null)
        	repositorio.deletar(codigo);
    }

    public void dataAtualizacao(Date data){
    	repositorio.dataAtualizacao(data);
    }

    public String getUpdateDate() {
    	return repositorio.getUpdateDate();
    }

    public ArrayList<Boleta> listarPorNome(String nome){
        return lista = repositorio.listarBoletasPorNome(nome);
    }

	public ArrayList<Boleta> listarBoletas() {
		return lista = repositorio.listarBoletas();
	}

	public ArrayList<Boleta> filtrarBoletas(String texto) {
		return lista = repositorio.filtrarBoletas(texto);
	}

	/**
	 * Concluded boletas whose enviado is still 0, ordered by fantasia.
	 */
	public ArrayList<Boleta> listarBoletasEnvio() {
		return lista = repositorio.listarBoletasEnvio();
	}

	/**
	 * Sets enviado to 0 on every row of the table.
	 */
	public void marcarNaoEnviado() {
		repositorio.marcarNaoEnviado();
	}
}
