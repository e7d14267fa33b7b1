/*
 * Holds a date, a table name and a validity flag, each reachable only through a plain getter and
 * setter.
 */
package com.evdenia.check.model.identidade;

import java.util.Date;

public class UpdateTime {
	private Date data;
	private String tabela;
	/**
	 * Starts false, so a new instance reads as not valid until setValid(true) is called.
	 */
	private boolean valid = false;

	public UpdateTime() {
	}

	public void setData(Date data) {
		this.data = data;
	}

	public Date getData() {
		return data;
	}

	public void setTabela(String tabela) {
		this.tabela = tabela;
	}

	public String getTabela() {
		return tabela;
	}

	public void setValid(boolean valid) {
		this.valid = valid;
	}

	public boolean isValid() {
		return valid;
	}

}
