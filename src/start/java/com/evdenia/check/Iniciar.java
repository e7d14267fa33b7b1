/*
 * Runs the app once from the command line and prints what the list holds, asserting nothing. Each
 * chosen menu item gets a fixed wait instead of a check that its work ended.
 */
package com.evdenia.check;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.evdenia.check.stub.ServicoBoletas;
import com.evdenia.check.view.MobileCheckActivity;
import com.evdenia.check.webservice.WebService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

/**
 * The start: Robolectric plays Android. Starts the web service stand-in of stubs/, points the app
 * at it, opens MobileCheckActivity, chooses the menu items named in -Dmenu (such as menuboleto)
 * and prints the rows that lstBoletas shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Iniciar {
	@Test
	public void iniciar() throws Exception {
		ServicoBoletas servico = new ServicoBoletas(0, "stubs/boletas.json");
		// Static and set before the activity is built, so every call the app makes goes to the
		// local server just started.
		WebService.urlModelo = servico.url();
		MobileCheckActivity activity = Robolectric.buildActivity(MobileCheckActivity.class).setup().get();
		for (String menu : System.getProperty("menu", "").split(",")) {
			if (menu.isEmpty())
				continue;
			// The menu name is looked up by reflection as a field of R.id, so it must match
			// exactly or getField throws and the run fails.
			activity.onOptionsItemSelected(new RoboMenuItem(R.id.class.getField(menu).getInt(null)));
			for (int i = 0; i < 30; i++) {
				Thread.sleep(100);
				shadowOf(Looper.getMainLooper()).idle();
			}
		}
		ListView lista = activity.findViewById(R.id.lstBoletas);
		System.out.println("lstBoletas: " + lista.getAdapter().getCount() + " boletas");
		for (int i = 0; i < lista.getAdapter().getCount(); i++)
			System.out.println(((TextView) lista.getAdapter().getView(i, null, lista).findViewById(R.id.txtFantasia)).getText());
		servico.parar();
	}
}
