/*
 * Runs as an endless background thread that every five minutes sends each boleta returned by
 * listarBoletasEnvio to the server as a location update. A boleta is marked as sent and saved
 * locally only when the server replies exactly "0", so any other reply leaves it queued for the
 * next round.
 */
package com.evdenia.check.webservice;

import android.os.Handler;
import android.util.Log;

import com.evdenia.check.controller.BoletaController;
import com.evdenia.check.model.identidade.Boleta;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class EnvioService extends WebService{

	private BoletaController control = new BoletaController();		
	SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy HH:mm");
	
	public EnvioService(Handler handle) {
		super(handle);
	}
	
	@Override
	public void run() {				
		while(true) {
			// A fresh controller is made each round before the pending list is read again.
			control = new BoletaController();
			ArrayList<Boleta> boletas = control.listarBoletasEnvio();		
			for(int i=0; i<boletas.size(); i++) {				
				// The completion date is URL-encoded because the dd.MM.yyyy HH:mm pattern contains
				// a space and a colon.
				String url = urlModelo + "index.php/cliente/atualizar_localizacao?codigo=" + boletas.get(i).getCodigo() + "&data=" + URLEncoder.encode(format.format(boletas.get(i).getDataconclusao())) + "&lat=" + boletas.get(i).getLatitude() + "&lon=" + boletas.get(i).getLongitude();
				String texto = getURLData(url);
				
				Log.i("ENVIO", texto + " - " + url);
							
				if(texto.equals("0")) {
					Boleta b = boletas.get(i);
					b.setEnviado(true);
					control.salvar(b);					
				}
			}
			try {
				// 300000 ms is five minutes; an interrupt during the wait ends the thread through
				// the return below.
				sleep(300000);
			} catch (InterruptedException e) {
				e.printStackTrace();
				return;
			}
		}
	}
	
}
