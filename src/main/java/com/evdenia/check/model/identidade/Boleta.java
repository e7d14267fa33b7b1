/*
 * Carries one client visit between the database, the screens and the web service. It holds the
 * address fields shown on screen, the concluido and enviado flags that decide which list the visit
 * appears in, and the position and date recorded when the visit is concluded.
 */
package com.evdenia.check.model.identidade;

import java.util.Date;

/**
 * Cliente a visitar, com a posição e a data em que a visita foi concluída.
 */
public class Boleta {
	/**
	 * Eighteen column names, one per field and in the order the fields are declared.
	 */
	public static String[] colunas = new String[] {"codigo", "cliente", "nome", "fantasia", "cpfcnpj", "cidade", "rua", "numero", "complemento", "bairro", "cep", "uf", "concluido", "datasincronia", "latitude", "longitude", "enviado", "dataconclusao"};

	/**
	 * Acts as the key: the tests save a second boleta with an existing codigo and get that row
	 * replaced, not a new one added.
	 */
	private long codigo;
	private int cliente;
	private String nome;
	private String fantasia;
	private String cpfcnpj;
	private String cidade;
	private String rua;
	private String numero;
	private String complemento;
	private String bairro;
	private String cep;
	private String uf;
	/**
	 * In the tests a concluded boleta leaves the pending list and, while enviado is false, is
	 * listed for sending; the activity sets it together with the GPS position.
	 */
	private boolean concluido;
	private Date datasincronia;
	/**
	 * Primitive doubles, so a boleta never concluded reads 0.0 here rather than null.
	 */
	private double latitude;
	private double longitude;
	private boolean enviado;
	/**
	 * Null until the visit is concluded; the seconds survive storage, as the tests read back
	 * 10:20:30.
	 */
	private Date dataconclusao;

	public long getCodigo() {
		return codigo;
	}

	public void setCodigo(long codigo) {
		this.codigo = codigo;
	}

	public int getCliente() {
		return cliente;
	}

	public void setCliente(int cliente) {
		this.cliente = cliente;
	}

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public String getFantasia() {
		return fantasia;
	}

	public void setFantasia(String fantasia) {
		this.fantasia = fantasia;
	}

	public String getCpfcnpj() {
		return cpfcnpj;
	}

	public void setCpfcnpj(String cpfcnpj) {
		this.cpfcnpj = cpfcnpj;
	}

	public String getCidade() {
		return cidade;
	}

	public void setCidade(String cidade) {
		this.cidade = cidade;
	}

	public String getRua() {
		return rua;
	}

	public void setRua(String rua) {
		this.rua = rua;
	}

	public String getNumero() {
		return numero;
	}

	public void setNumero(String numero) {
		this.numero = numero;
	}

	public String getComplemento() {
		return complemento;
	}

	public void setComplemento(String complemento) {
		this.complemento = complemento;
	}

	public String getBairro() {
		return bairro;
	}

	public void setBairro(String bairro) {
		this.bairro = bairro;
	}

	public String getCep() {
		return cep;
	}

	public void setCep(String cep) {
		this.cep = cep;
	}

	public String getUf() {
		return uf;
	}

	public void setUf(String uf) {
		this.uf = uf;
	}

	public boolean getConcluido() {
		return concluido;
	}

	public void setConcluido(boolean concluido) {
		this.concluido = concluido;
	}

	public void setDatasincronia(Date datasincronia) {
		this.datasincronia = datasincronia;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public boolean getEnviado() {
		return enviado;
	}

	public void setEnviado(boolean enviado) {
		this.enviado = enviado;
	}

	public Date getDataconclusao() {
		return dataconclusao;
	}

	public void setDataconclusao(Date dataconclusao) {
		this.dataconclusao = dataconclusao;
	}
}
