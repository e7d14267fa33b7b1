/*
 * Checks BoletaController and AtualizacaoController against a new database in each test, where
 * setUp saves three pending boletas: 1 Zeta, 2 Alfa and 3 Alfinete. The tests fix the lookup and
 * ordering rules: whole-name search, lists ordered by fantasia and filtering by part of the
 * fantasia. They also cover concluded boletas moving to the sending list, saves keyed by codigo,
 * and one update-date row per table.
 */
package com.evdenia.check.controller;

import static com.evdenia.check.model.BancoDeTeste.boleta;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import com.evdenia.check.model.BancoDeTeste;
import com.evdenia.check.model.identidade.Atualizacao;
import com.evdenia.check.model.identidade.Boleta;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ControllersTest {
	private final SimpleDateFormat formato = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private BoletaController control;

	@Before
	public void setUp() {
		// Must run before the controller is made, so all its work lands in a new database.
		BancoDeTeste.novo();
		control = new BoletaController();
		control.salvar(boleta(1, "Carlos Souza", "Zeta", ""));
		control.salvar(boleta(2, "Carla Dias", "Alfa", ""));
		control.salvar(boleta(3, "Bruno Lima", "Alfinete", ""));
	}

	private List<Long> codigos(ArrayList<Boleta> boletas) {
		List<Long> codigos = new ArrayList<Long>();
		for (Boleta b : boletas)
			codigos.add(b.getCodigo());
		return codigos;
	}

	@Test
	public void buscasEListagensDoController() {
		assertEquals(2, control.buscarNome("Carla Dias").getCodigo());
		// buscarNome needs the whole name, while listarPorNome below also matches part of it;
		// "Carl" gives Carla Dias then Carlos Souza, in name order.
		assertNull(control.buscarNome("Carla"));
		assertEquals("Bruno Lima", control.buscarCodigo(3L).getNome());
		assertEquals(List.of(2L, 1L), codigos(control.listarPorNome("Carl")));

		// Ordered by fantasia: Alfa (2), Alfinete (3), Zeta (1). getBoleta then indexes the last
		// list fetched, so index 1 is codigo 3.
		assertEquals(List.of(2L, 3L, 1L), codigos(control.listarBoletas()));
		assertEquals(3, control.getBoleta(1).getCodigo());
		assertEquals(List.of(2L, 3L), codigos(control.filtrarBoletas("lf")));
		assertEquals(3, control.getBoleta(1).getCodigo());

		// A null codigo removes nothing and does not throw.
		control.excluir(null);
		control.excluir(2L);
		assertEquals(List.of(3L, 1L), codigos(control.listarBoletas()));
		control.limpar();
		assertEquals(List.of(), codigos(control.listarBoletas()));
	}

	@Test
	public void concluidasSaemDaListaEEntramNoEnvio() throws Exception {
		Boleta b = control.buscarCodigo(2L);
		b.setConcluido(true);
		b.setDataconclusao(formato.parse("2026-12-15 10:20:30"));
		// Saving again with concluido set moves codigo 2 out of both the list and the filter and
		// into the sending list.
		control.salvar(b);

		assertEquals(List.of(3L, 1L), codigos(control.listarBoletas()));
		assertEquals(List.of(3L), codigos(control.filtrarBoletas("lf")));
		assertEquals(List.of(2L), codigos(control.listarBoletasEnvio()));
		assertEquals("2026-12-15 10:20:30", formato.format(control.getBoleta(0).getDataconclusao()));

		b.setEnviado(true);
		control.salvar(b);
		assertEquals(List.of(), codigos(control.listarBoletasEnvio()));
		// Clears enviado, so codigo 2 is listed for sending again.
		control.marcarNaoEnviado();
		assertEquals(List.of(2L), codigos(control.listarBoletasEnvio()));
	}

	@Test
	public void salvarAtualizaABoletaDeMesmoCodigo() {
		control.salvar(boleta(1, "Carlos Souza Filho", "Zeta", ""));

		assertEquals(3, control.listarBoletas().size());
		assertEquals("Carlos Souza Filho", control.buscarCodigo(1L).getNome());
	}

	@Test
	public void dataDeAtualizacaoFicaUmaLinhaPorTabela() throws Exception {
		AtualizacaoController atualizacoes = new AtualizacaoController();
		assertEquals("", control.getUpdateDate());

		// Both dates for "boleta" go to one row: the row first read keeps its codigo and now holds
		// the later date, while "pedido" gets a row of its own.
		control.dataAtualizacao(formato.parse("2026-12-14 08:00:00"));
		Atualizacao primeira = atualizacoes.buscaAtualizacaoTabela("boleta");
		control.dataAtualizacao(formato.parse("2026-12-15 09:30:00"));
		atualizacoes.atualizaDataAtualizacaoTabela("pedido", new Date());

		assertEquals("2026-12-15 09:30:00", control.getUpdateDate());
		Atualizacao boleta = atualizacoes.buscarAtualizacao(primeira.getCodigo());
		assertEquals("boleta", boleta.getTabela());
		assertEquals("2026-12-15 09:30:00", formato.format(boleta.getDataAtualizacao()));
		assertNotEquals(primeira.getCodigo(), atualizacoes.buscaAtualizacaoTabela("pedido").getCodigo());
	}
}
