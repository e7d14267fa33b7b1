/*
 * Base thread for the app's web service calls. Subclasses override run and share the paging state
 * and the Handler reporting in dispatchMessage, whose messages carry an OPERATION_* code in arg1
 * and a payload in obj. Data is fetched either by getURLData over URL.openStream, zlib-inflated
 * when useCompress is set, or by getRESTFileContent through one shared Apache HttpClient. count
 * and updateTime parse JSON replies into the paging total and an UpdateTime. Static helpers cover
 * hex-encoded deflate, MD5 hex digests and date parsing.
 */
package com.evdenia.check.webservice;

import android.os.Handler;
import android.os.Message;

import com.evdenia.check.model.identidade.UpdateTime;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class WebService extends Thread {
	/*************************************************
	 *                   CONSTANTES                  *
	 ************************************************/
	
	/* TIPOS DE WEBSERVICES */
	public static final int WEBBOLETAS = 1;
	
	/* CONSTANTES DE OPERATION */	
	public static final int OPERATION_COMPLETED = 1;
	public static final int OPERATION_FAILED = 2;
	public static final int OPERATION_WITHOUT_RESULTS = 3;
	public static final int OPERATION_COUNT = 4;
	public static final int OPERATION_PACK_LOADED = 5;
	public static final int OPERATION_PACK_FAILED = 6;
	public static final int OPERATION_UPDATE_DATE = 7;
	public static final int OPERATION_ORDER_SENT = 8;
	public static final int OPERATION_ORDER_SEND_ERROR = 9;
	public static final int OPERATION_ORDER_ERROR = 10;	
	public static final int OPERATION_CUSTOMER_SENT = 11;
	public static final int OPERATION_CUSTOMER_SEND_ERROR = 12;
	public static final int OPERATION_CUSTOMER_ERROR = 13;
	public static final int OPERATION_CEP_ERROR = 14;
	public static final int OPERATION_CEP_SEARCH = 15;
	
	/* CONSTANTES */	
	public static final int ATTEMPTS = 4;
	/**
	 * Public and static, so changing it redirects the requests of every subclass, all of which
	 * build their URLs from it.
	 */
	public static String urlModelo = "http://api.example/services/";
	public static String urlFabrica = "";
	/**
	 * Created on the first getRESTFileContent call and then reused by all instances.
	 */
	private static HttpClient httpclient;
	/**
	 * When true, getURLData treats every response body as a zlib stream.
	 */
	public static Boolean useCompress = false;	
	
	/* CAMPOS */
	private String urlServico = "";
	
	protected Handler handle;	
	/**
	 * Page size sent as pagesize by paged readers.
	 */
	protected int recordsPack = 10;
	/**
	 * records is the total set by count; read is both the number stored so far and the next
	 * offset; attempts counts consecutive failures and is compared with ATTEMPTS.
	 */
	protected int records = 0;
	protected int read = 0;
	protected int attempts = 0;
	
	/*************************************************
	 *                  CONSTRUTOR                   *
	 ************************************************/
	
	public WebService(Handler handle) {		
		this.handle = handle;
	}
	
	/*************************************************
	 *                  CÓDIGO JSON                  *
	 ************************************************/
	
	public static String compress(String c) {
		byte[] input;
		String buffer = "";
		try {
			input = c.getBytes("UTF-8");
			// Twice the input's bytes, plus room for the header, checksum and block headers.
			byte[] output = new byte[input.length*2 + 16];
			// A default Deflater writes the zlib format: a 2-byte header, the deflate data, then a
			// 4-byte Adler-32 checksum.
			Deflater compresser = new Deflater();
			compresser.setInput(input);
			compresser.finish();
			
			int compressedDataLength = compresser.deflate(output);
			compresser.end();
			// skips the 2-byte header and the 4-byte checksum of the deflate output
			for(int i=2; i<compressedDataLength-4; ++i){
				// Each byte becomes two uppercase hex digits; a negative byte such as -1 is
				// formatted unsigned as "FF".
				String caracter = String.format("%02X", output[i]);
				if(caracter.length() == 1) caracter = "0"+caracter;
				buffer += caracter;
				
			}
		} catch (UnsupportedEncodingException e1) {e1.printStackTrace();}					
		// If UTF-8 encoding fails, the result is the empty string.
		return buffer;
 
	}
	
	/**
	 * Expects a full zlib stream, header and checksum included, and decodes the inflated bytes as
	 * UTF-8.
	 */
	public static String decompress(byte[] zlib) throws IOException {
		ByteArrayInputStream is = new ByteArrayInputStream(zlib);
		InflaterInputStream zis = new InflaterInputStream(is);
		ByteArrayOutputStream saida = new ByteArrayOutputStream();
		byte[] data = new byte[32];
		int bytesRead;
		while ((bytesRead = zis.read(data)) != -1) {
			saida.write(data, 0, bytesRead);
		}
		zis.close();
		is.close();
		return saida.toString("UTF-8");
	}
	
	/**
	 * Reads the whole body into memory. On a malformed URL or an I/O error, including a failed
	 * decompress, it prints the trace and returns the empty string, never null.
	 */
	protected String getURLData(String address) {
		String result = "";
		try {
			URL u = new URL(address);
			InputStream in = new BufferedInputStream(u.openStream());
					
				ByteArrayOutputStream out = new ByteArrayOutputStream();
			    byte[] buf = new byte[1024];
			    int n = 0;
			    while (-1!=(n=in.read(buf))){
			       out.write(buf, 0, n);
			    }
			    out.close();
			    in.close();
			    byte[] response = out.toByteArray();
				if(useCompress)
					result = decompress(response);
				else
					result = new String(response, "UTF-8");				
				
			
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {			
			e.printStackTrace();
		}
		return result;
	}	

	/*************************************************
	 *                  CÓDIGO REST                  *
	 ************************************************/	
	
	protected String getRESTData(String url){
		return getRESTFileContent(url);
	}
	
	/**
	 * Reads until read returns zero or less and decodes with the platform default charset, not
	 * UTF-8.
	 */
	private String toString(InputStream is) throws IOException {
		byte[] bytes = new byte[1024];
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int lidos;
		while ((lidos = is.read(bytes)) > 0) {
			baos.write(bytes, 0, lidos);
		}
		return new String(baos.toByteArray());
	}
	
	/**
	 * Returns null when the response has no entity or the request fails; a failure also posts
	 * OPERATION_FAILED with the exception message to the handler.
	 */
	public String getRESTFileContent(String url) {		
		if(httpclient == null)
			httpclient = new DefaultHttpClient();
		HttpGet httpget = new HttpGet(url);
		HttpResponse response;
		try {
			response = httpclient.execute(httpget);
			HttpEntity entity = response.getEntity();
			if (entity != null) {
				InputStream instream = entity.getContent();
				String s = toString(instream);
				instream.close();
				return s;
			}
		} catch (Exception e) {
			if (handle != null) {
				Message msg = new Message();
				msg.arg1 = WebService.OPERATION_FAILED;
				msg.obj = e.getMessage();
				handle.sendMessage(msg);
			}			
		}
		return null;
	}
	
	/*************************************************
	 *                      MD5                      *
	 ************************************************/
	
	public static String md5(String senha) {
		MessageDigest md = null;
		try {
			md = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		// A signum of 1 keeps the digest positive, and %032x restores leading zeros that
		// BigInteger drops, so the result is always 32 hex digits; the input bytes use the
		// platform charset.
		return String.format("%032x", new BigInteger(1,md.digest(senha.getBytes())));
	}

	/*************************************************
	 *               MÉTODOS DE UTILIDADE            *
	 ************************************************/
	
	public void dispatchMessage(int arg1, Object obj) {
		// Without a handler, messages are dropped silently.
		if (handle != null) {
			Message msg = new Message();
			msg.arg1 = arg1;
			msg.obj = obj;
			handle.sendMessage(msg);
		}
	}
	
	/**
	 * Parses dd/MM/yyyy; longer text is cut to its first ten characters so any time part is
	 * ignored. Returns null for the empty string or unparseable text.
	 */
	protected Date getDate(String data) {
		if (data.equals(""))
			return null;
		if(data.length() > 10)
			data = data.substring(0, 10);
		SimpleDateFormat formato = new SimpleDateFormat("dd/MM/yyyy");
		Date valor = null;
		if (data != null) {
			try {
				valor = formato.parse(data);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return valor;
	}		
	
	/**
	 * Inflates the string's platform-charset bytes in chunks the size of the input. The loop stops
	 * when inflate returns 0, and a DataFormatException leaves the result empty.
	 */
	public String inflate(String texto) {		
		String strResult = "";
		try {			
			Inflater decompresser = new Inflater();
						
			decompresser.setInput(texto.getBytes());
			ByteArrayOutputStream saida = new ByteArrayOutputStream();
			byte[] result = new byte[texto.length()];
			int resultLength;
			while ((resultLength = decompresser.inflate(result)) > 0)
				saida.write(result, 0, resultLength);
			decompresser.end();
			strResult = saida.toString("UTF-8");
		} catch (UnsupportedEncodingException e) {} catch (DataFormatException e) {}		
		return strResult;
	}
	
	/**
	 * Reads REGISTROS into records and reports COUNT with the total, or WITHOUT_RESULTS when it is
	 * 0.
	 */
	public void count(String url) {
		String texto = getURLData(url);
		if (texto != null) {
			try {
				JSONObject json = new JSONObject(texto);
				records = json.getInt("REGISTROS");
			} catch (Exception e) {
				dispatchMessage(WebService.OPERATION_FAILED, e.getMessage());
			}
			// After a parse failure, records keeps its earlier value; from the initial 0, FAILED
			// is followed by WITHOUT_RESULTS.
			if (records == 0) {
				dispatchMessage(WebService.OPERATION_WITHOUT_RESULTS, null);				
			} else {
				dispatchMessage(WebService.OPERATION_COUNT, records);
			}
		}
	}
	
	public Date convertDate(String data) throws ParseException {
		String mask;
		// A dot as the third character picks the dd.MM.yyyy mask, and anything else picks
		// yyyy-MM-dd. Text shorter than three characters makes charAt throw, and a mismatch throws
		// ParseException.
		if (data.charAt(2) == '.') {
			mask = "dd.MM.yyyy HH:mm:ss";
		} else {
			mask = "yyyy-MM-dd HH:mm:ss";
		}		
		SimpleDateFormat formato = new SimpleDateFormat(mask);
		return formato.parse(data);
	}
	
	/**
	 * Always returns an UpdateTime, but it is marked valid only after UPDATE_TIME parsed, so
	 * callers can tell a failed fetch by the flag. A failure sends FAILED instead of UPDATE_DATE.
	 */
	public UpdateTime updateTime(String url) {
		String texto = getURLData(url);
		UpdateTime atualizacao = new UpdateTime();
		if(texto != null) {										
			try {																								
				JSONObject json = new JSONObject(texto);
				atualizacao.setData(convertDate(json.getString("UPDATE_TIME")));
				atualizacao.setValid(true);
				dispatchMessage(WebService.OPERATION_UPDATE_DATE, atualizacao);
			} catch (Exception e) {
				dispatchMessage(WebService.OPERATION_FAILED, e.getMessage());
			}
		}
		return atualizacao;
	}
	
}
