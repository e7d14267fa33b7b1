/*
 * Tests WebService's reading and encoding helpers without the app: responses are read from
 * temporary files through file: URIs, and one call goes to a local HTTP server.
 */
package com.evdenia.check.webservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evdenia.check.model.identidade.UpdateTime;
import com.evdenia.check.stub.ServicoBoletas;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.Inflater;

public class WebServiceTest {
	/**
	 * Built with a null argument, which the helpers do without in these tests.
	 */
	private final WebService servico = new WebService(null);

	private String arquivo(byte[] conteudo) throws Exception {
		File f = File.createTempFile("resposta", ".txt");
		Files.write(f.toPath(), conteudo);
		return f.toURI().toString();
	}

	@Test
	public void countLeOsRegistros() throws Exception {
		servico.count(arquivo("{\"REGISTROS\": 7}".getBytes()));
		// The result of count is read back through the records field.
		assertEquals(7, servico.records);
	}

	@Test
	public void updateTimeAceitaOsDoisFormatos() throws Exception {
		SimpleDateFormat formato = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		for (String data : new String[] {"15.12.2026 10:20:30", "2026-12-15 10:20:30"}) {
			UpdateTime u = servico.updateTime(arquivo(("{\"UPDATE_TIME\": \"" + data + "\"}").getBytes()));
			assertTrue(u.isValid());
			assertEquals("2026-12-15 10:20:30", formato.format(u.getData()));
		}
		// Without UPDATE_TIME a result is still returned, but it is marked invalid.
		assertFalse(servico.updateTime(arquivo("{}".getBytes())).isValid());
	}

	@Test
	public void getURLDataDescomprimeComUseCompress() throws Exception {
		ByteArrayOutputStream zlib = new ByteArrayOutputStream();
		// DeflaterOutputStream writes zlib format, header included, which getURLData inflates when
		// useCompress is on.
		DeflaterOutputStream out = new DeflaterOutputStream(zlib);
		out.write("{\"REGISTROS\": 3}".getBytes("UTF-8"));
		out.close();
		String url = arquivo(zlib.toByteArray());
		WebService.useCompress = true;
		try {
			assertEquals("{\"REGISTROS\": 3}", servico.getURLData(url));
		} finally {
			// useCompress is static, so it is reset in finally; if it stayed on, later tests in
			// the same JVM would read their plain files as compressed.
			WebService.useCompress = false;
		}
	}

	@Test
	public void getRESTFileContentFazOGet() throws Exception {
		ServicoBoletas stub = new ServicoBoletas(0, "stubs/boletas.json");
		try {
			assertEquals("{\"REGISTROS\":4}", servico.getRESTFileContent(stub.url() + "index.php/cliente/boletos_contar"));
		} finally {
			stub.parar();
		}
	}

	@Test
	public void compressEMd5() throws Exception {
		for (String texto : new String[] {"{\"CODIGO\": 1, \"NOME\": \"Cliente\", \"FANTASIA\": \"Cliente\", \"NOME\": \"Cliente\"}", "a", "ação"}) {
			String hex = WebService.compress(texto);
			byte[] deflate = new byte[hex.length() / 2];
			for (int i = 0; i < deflate.length; i++)
				deflate[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
			// compress gives raw deflate with no zlib header, hence nowrap true, written as hex
			// with two digits per byte; "ação" checks multibyte UTF-8.
			Inflater inflater = new Inflater(true);
			inflater.setInput(deflate);
			byte[] resultado = new byte[100];
			assertEquals(texto, new String(resultado, 0, inflater.inflate(resultado), "UTF-8"));
		}
		assertEquals("900150983cd24fb0d6963f7d28e17f72", WebService.md5("abc"));
		// md5 gives lowercase hex with leading zeros kept: the digest of "363" begins with 00, so
		// a result shorter than 32 digits would fail.
		assertEquals("00411460f7c92d2124a67ea0f4cb5f85", WebService.md5("363"));
	}
}
