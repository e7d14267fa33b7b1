/*
 * Drives MobileCheckActivity under Robolectric against a local HTTP server, ServicoBoletas, that
 * holds twelve boletas. Each test begins with a new database and a new server, whose address setUp
 * puts in the static WebService.urlModelo before any activity opens. The tests cover the pending
 * list and its filter, the download menu and its failures, concluding a visit with a GPS fix, and
 * sending concluded visits. Background work is awaited with esperar, which lets the main looper
 * run what that thread posts.
 */
package com.evdenia.check.view;

import static com.evdenia.check.model.BancoDeTeste.boleta;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evdenia.check.R;
import com.evdenia.check.controller.BoletaController;
import com.evdenia.check.model.BancoDeTeste;
import com.evdenia.check.model.identidade.Boleta;
import com.evdenia.check.stub.ServicoBoletas;
import com.evdenia.check.webservice.WebService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class MobileCheckActivityTest {
	private ServicoBoletas servico;
	private BoletaController control;

	@Before
	public void setUp() throws Exception {
		BancoDeTeste.novo();
		control = new BoletaController();
		// The stand-in holds boletas 1 to 12, "Loja 01" to "Loja 12".
		JSONArray boletas = new JSONArray();
		// Zero-padded fantasias sort as text in codigo order, so "Loja 02" comes before "Loja 10";
		// the first and last rows checked after the download rely on this.
		for (int i = 1; i <= 12; i++)
			boletas.put(new JSONObject().put("CODIGO", i).put("NOME", "Cliente " + i).put("FANTASIA", String.format("Loja %02d", i))
					.put("CPFCNPJ", "").put("CIDADE", "Recife").put("RUA", "Rua " + i).put("BAIRRO", "Centro").put("CEP", "")
					.put("UF", "PE").put("NUMERO", "" + i).put("COMPLEMENTO", ""));
		// ServicoBoletas reads its data from a file path, and port 0 lets it take any free port.
		File arquivo = File.createTempFile("boletas", ".json");
		Files.write(arquivo.toPath(), boletas.toString().getBytes("UTF-8"));
		servico = new ServicoBoletas(0, arquivo.getPath());
		WebService.urlModelo = servico.url();
	}

	@After
	public void tearDown() {
		servico.parar();
	}

	private MobileCheckActivity abrir() {
		return Robolectric.buildActivity(MobileCheckActivity.class).setup().get();
	}

	/**
	 * Builds every row the adapter holds through getView, not only the children on screen.
	 */
	private List<String> linhas(MobileCheckActivity activity) {
		ListView lista = activity.findViewById(R.id.lstBoletas);
		List<String> linhas = new ArrayList<String>();
		for (int i = 0; i < lista.getAdapter().getCount(); i++)
			linhas.add(((TextView) lista.getAdapter().getView(i, null, lista).findViewById(R.id.txtFantasia)).getText().toString());
		return linhas;
	}

	/** Runs the main looper until the background thread's work shows, or fails after 10 s. */
	private void esperar(Callable<Boolean> pronto) throws Exception {
		for (int i = 0; i < 100 && !pronto.call(); i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Checks once more after the loop, so a condition met during the last idle still passes.
		assertTrue(pronto.call());
	}

	@Test
	public void abreEListaAsPendentesPorFantasia() {
		control.salvar(boleta(1, "Zé", "", ""));
		control.salvar(boleta(2, "Ana", "null", ""));
		control.salvar(boleta(3, "Gil", "Gama", ""));
		Boleta concluida = boleta(4, "Bia", "Alfa", "");
		concluida.setConcluido(true);
		concluida.setEnviado(true);
		control.salvar(concluida);

		MobileCheckActivity activity = abrir();

		assertTrue(activity.getDatabasePath("check.db").exists());
		// Sorted by stored fantasia ("" before "Gama" before "null"), but a row whose fantasia is
		// empty or the text "null" shows the nome instead; the concluded boleta 4 is left out.
		assertEquals(Arrays.asList("Zé", "Gama", "Ana"), linhas(activity));
	}

	@Test
	public void filtroListaAsPendentesCujaFantasiaContemOTexto() {
		control.salvar(boleta(1, "A", "Padaria Sol", ""));
		control.salvar(boleta(2, "B", "Solar Hotel", ""));
		control.salvar(boleta(3, "C", "Mercado Lua", ""));
		Boleta concluida = boleta(4, "D", "Sol Nascente", "");
		concluida.setConcluido(true);
		concluida.setEnviado(true);
		control.salvar(concluida);
		MobileCheckActivity activity = abrir();

		((EditText) activity.findViewById(R.id.filter_text)).setText("Sol");

		// Matches text anywhere in the fantasia and is read with no looper idle, so filtering
		// happens as the text changes; the concluded "Sol Nascente" stays out.
		assertEquals(Arrays.asList("Padaria Sol", "Solar Hotel"), linhas(activity));
	}

	@Test
	public void menuBoletoBaixaAsBoletasEmPacotes() throws Exception {
		// Codigo 99 is not on the server, so its absence afterwards shows that the download
		// replaces the stored boletas.
		control.salvar(boleta(99, "Antiga", "Antiga", ""));
		final MobileCheckActivity activity = abrir();

		shadowOf(activity).clickMenuItem(R.id.menuboleto);
		esperar(() -> linhas(activity).size() == 12);

		assertEquals("Loja 01", linhas(activity).get(0));
		assertEquals("Loja 12", linhas(activity).get(11));
		assertNull(control.buscarCodigo(99L));
		assertEquals("Rua 12", control.buscarCodigo(12L).getRua());
		// The progress dialog's maximum is the count from boletos_contar, 12, and the dialog is
		// closed once progress reaches it.
		ProgressDialog progresso = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertEquals(12, progresso.getMax());
		assertEquals(12, progresso.getProgress());
		assertFalse(progresso.isShowing());
	}

	@Test
	public void servicoForaDoArMostraOErro() throws Exception {
		control.salvar(boleta(99, "Antiga", "Antiga", ""));
		// With the server stopped every request fails, so the error alert shows and the stored row
		// stays listed.
		servico.parar();
		MobileCheckActivity activity = abrir();

		shadowOf(activity).clickMenuItem(R.id.menuboleto);
		esperar(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

		AlertDialog erro = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Atualização", shadowOf(erro).getTitle().toString());
		assertEquals("Ocorreu um erro ao tentar atualizar a lista de boletas.", shadowOf(erro).getMessage().toString());
		assertEquals(Arrays.asList("Antiga"), linhas(activity));
	}

	@Test
	public void pacoteQueNaoVemNaoApagaAsBoletas() throws Exception {
		control.salvar(boleta(99, "Antiga", "Antiga", ""));
		// The count answers 2, but the pack is missing at first, then an empty page.
		File cliente = new File(Files.createTempDirectory("servico").toFile(), "index.php/cliente");
		cliente.mkdirs();
		Files.write(new File(cliente, "boletos_contar").toPath(), "{\"REGISTROS\": 2}".getBytes());
		// Two levels up is the temp directory, so the file URI resolves the same index.php/cliente
		// paths the server answers to the files written here.
		WebService.urlModelo = cliente.getParentFile().getParentFile().toURI().toString();
		MobileCheckActivity activity = abrir();

		shadowOf(activity).clickMenuItem(R.id.menuboleto);
		// ProgressDialog is an AlertDialog, so the wait skips it and holds out for the error
		// alert.
		esperar(() -> ShadowAlertDialog.getLatestAlertDialog() != null && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		assertEquals("Ocorreu um erro ao tentar atualizar a lista de boletas.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals("Antiga", control.buscarCodigo(99L).getNome());

		Files.write(new File(cliente, "boletos").toPath(), "[]".getBytes());
		shadowOf(activity).clickMenuItem(R.id.menuboleto);
		esperar(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog && !ShadowDialog.getLatestDialog().isShowing());
		// The download ended and its progress dialog closed, yet codigo 99 remains: an empty page
		// does not clear the table.
		assertEquals("Antiga", control.buscarCodigo(99L).getNome());
	}

	private AlertDialog tocarLinha(MobileCheckActivity activity, int linha) {
		((ListView) activity.findViewById(R.id.lstBoletas)).getChildAt(linha).performClick();
		// Runs the click's posted work so the details dialog exists before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private String texto(AlertDialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	@Test
	public void concluirGravaAPosicaoDoGps() {
		control.salvar(boleta(1, "Alfa Ltda", "Alfa", "Sala 3"));
		control.salvar(boleta(2, "Beta Ltda", "Beta", ""));
		MobileCheckActivity activity = abrir();
		LocationManager gps = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, true);

		AlertDialog dados = tocarLinha(activity, 0);
		assertEquals("Dados", shadowOf(dados).getTitle().toString());
		assertEquals("Alfa Ltda", texto(dados, R.id.txtRazaoSocial));
		assertEquals("Alfa", texto(dados, R.id.txtFantasia));
		// The address reads rua, numero, complemento - bairro - cidade/uf; with an empty
		// complemento the ", complemento" part is dropped, as the cancel test shows.
		assertEquals("Rua 1, 10, Sala 3 - Centro - Recife/PE", texto(dados, R.id.txtEndereco));
		Button concluir = dados.getButton(AlertDialog.BUTTON_POSITIVE);
		// Concluir stays disabled until a location arrives from the enabled GPS provider.
		assertFalse(concluir.isEnabled());

		Location posicao = new Location(LocationManager.GPS_PROVIDER);
		posicao.setLatitude(-8.05);
		posicao.setLongitude(-34.9);
		shadowOf(gps).simulateLocation(posicao);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(concluir.isEnabled());
		concluir.performClick();

		assertFalse(dados.isShowing());
		// The concluded row leaves the list at once, and the saved boleta holds the simulated fix
		// with enviado still false, waiting to be sent.
		assertEquals(Arrays.asList("Beta"), linhas(activity));
		Boleta b = control.buscarCodigo(1L);
		assertTrue(b.getConcluido());
		assertFalse(b.getEnviado());
		assertEquals(-8.05, b.getLatitude(), 0);
		assertEquals(-34.9, b.getLongitude(), 0);
		assertTrue(b.getDataconclusao() != null);
	}

	@Test
	public void cancelarNaoGravaNadaEEnderecoSemComplemento() {
		control.salvar(boleta(2, "Beta Ltda", "Beta", ""));
		MobileCheckActivity activity = abrir();

		AlertDialog dados = tocarLinha(activity, 0);
		assertEquals("Rua 2, 20 - Centro - Recife/PE", texto(dados, R.id.txtEndereco));
		// Cancel closes the dialog without saving: the boleta stays pending and listed.
		dados.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertFalse(dados.isShowing());
		assertFalse(control.buscarCodigo(2L).getConcluido());
		assertEquals(Arrays.asList("Beta"), linhas(activity));
	}

	@Test
	public void envioMandaAsConcluidasEMarcaSoAsAceitas() throws Exception {
		Date quando = new Date();
		// 999 is not held by the service, which answers it with something other than 0.
		for (Boleta b : new Boleta[] {boleta(999, "Fora", "A", ""), boleta(1, "Cliente 1", "B", "")}) {
			control.salvar(b);
			b.setConcluido(true);
			b.setLatitude(-8.05);
			b.setLongitude(-34.9);
			b.setDataconclusao(quando);
			// Saved twice: first pending, then with the conclusion fields, which updates the same
			// codigo.
			control.salvar(b);
		}

		// No menu is chosen: opening the activity alone starts sending concluded boletas.
		abrir();
		esperar(() -> control.listarBoletasEnvio().size() == 1);

		assertEquals(999, control.getBoleta(0).getCodigo());
		// The server records codigo 1 with the date to the minute in dd.MM.yyyy HH:mm, then
		// latitude and longitude.
		assertEquals(new SimpleDateFormat("dd.MM.yyyy HH:mm").format(quando) + " -8.05 -34.9", servico.posicao(1));
	}

	@Test
	public void menuSairFechaATela() {
		MobileCheckActivity activity = abrir();

		shadowOf(activity).clickMenuItem(R.id.menusair);

		assertTrue(activity.isFinishing());
	}
}
