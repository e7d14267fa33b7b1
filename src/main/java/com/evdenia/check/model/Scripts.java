package com.evdenia.check.model;

import android.content.Context;
import android.util.Log;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class Scripts{

	private static final String CATEGORIA = "Scripts";
	
	//Retorna uma matriz de dados do SQL
	public String[] carregaSQL(String nomeArquivo, Context ctx){
		// Reads an asset and splits it on CRLF, so each SQL statement must be on its own line with
		// Windows line endings. Any read error is logged and gives an empty array.
		InputStream arquivo;
		try{
	        arquivo = ctx.getAssets().open(nomeArquivo);
	        Log.i(CATEGORIA, "Abrindo arquivo: " + nomeArquivo);
	        //a partir do tamanho do arquivo criamos um vetor de bytes
	        int tamanho = arquivo.available();
	        byte[] buffer = new byte[tamanho];
	 
	        arquivo.read(buffer);
	        arquivo.close();
	 
	        //preenchemos uma String com os bytes do arquivo
	        String conteudoSQL = new String(buffer);
	        //quebramos essa String em cada quebra de linha, transformando em uma matriz
	        return conteudoSQL.split("\r\n");
		}catch(FileNotFoundException e){
			Log.e(CATEGORIA, "Arquivo não encontrado: " + e.getMessage(), e);
	    }catch(IOException e){
			Log.e(CATEGORIA, e.getMessage(), e);
		}
		return new String[] {};
	}
}
