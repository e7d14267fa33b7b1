/*
 * Stand-in for the company's web service, which cannot be had here: not the real service. It
 * serves, on 127.0.0.1, the three calls the app makes, over the boletas of a JSON data file.
 */
package com.evdenia.check.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

public class ServicoBoletas {
	private final JSONArray boletas;
	private final Map<String, String> posicoes = new HashMap<String, String>();
	private final HttpServer server;

	/** Starts serving the boletas of arquivo (a JSON array) on 127.0.0.1:porta; 0 picks a free port. */
	public ServicoBoletas(int porta, String arquivo) throws Exception {
		boletas = new JSONArray(new String(Files.readAllBytes(Paths.get(arquivo)), "UTF-8"));
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", porta), 0);
		server.createContext("/index.php/cliente/", this::atender);
		server.start();
	}

	/** The address to put in WebService.urlModelo. */
	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	/** "data lat lon" sent for this codigo, or null while none was sent. */
	public synchronized String posicao(long codigo) {
		return posicoes.get(String.valueOf(codigo));
	}

	public void parar() {
		server.stop(0);
	}

	private synchronized void atender(HttpExchange troca) throws IOException {
		Map<String, String> p = new HashMap<String, String>();
		String query = troca.getRequestURI().getRawQuery();
		if (query != null)
			for (String par : query.split("&")) {
				String[] kv = par.split("=", 2);
				p.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
			}
		String chamada = troca.getRequestURI().getPath().substring("/index.php/cliente/".length());
		String resposta;
		try {
			if (chamada.equals("boletos_contar")) {
				resposta = new JSONObject().put("REGISTROS", boletas.length()).toString();
			} else if (chamada.equals("boletos")) {
				int offset = Integer.parseInt(p.get("offset"));
				int fim = Math.min(boletas.length(), offset + Integer.parseInt(p.get("pagesize")));
				JSONArray pacote = new JSONArray();
				for (int i = offset; i < fim; i++)
					pacote.put(boletas.get(i));
				resposta = pacote.toString();
			} else if (chamada.equals("atualizar_localizacao")) {
				resposta = "1";
				for (int i = 0; i < boletas.length(); i++)
					if (String.valueOf(boletas.getJSONObject(i).getLong("CODIGO")).equals(p.get("codigo"))) {
						posicoes.put(p.get("codigo"), p.get("data") + " " + p.get("lat") + " " + p.get("lon"));
						System.out.println("boleta " + p.get("codigo") + " concluída em " + posicoes.get(p.get("codigo")));
						resposta = "0";
					}
			} else {
				troca.sendResponseHeaders(404, -1);
				troca.close();
				return;
			}
		} catch (Exception e) {
			troca.sendResponseHeaders(400, -1);
			troca.close();
			return;
		}
		byte[] corpo = resposta.getBytes("UTF-8");
		troca.sendResponseHeaders(200, corpo.length);
		OutputStream out = troca.getResponseBody();
		out.write(corpo);
		out.close();
	}
}
