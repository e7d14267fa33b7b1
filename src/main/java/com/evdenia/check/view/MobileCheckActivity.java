/*
 * Main screen: lists the boletas read through BoletaController, and rebuilds the list adapter when
 * the filter text changes or when a BoletaService run started from the menu reports back through
 * boletaHandle. One progress dialog is built in onCreate and driven by handler messages:
 * OPERATION_COUNT sets its maximum and shows it, OPERATION_PACK_LOADED advances it, and
 * OPERATION_COMPLETED, OPERATION_FAILED and OPERATION_WITHOUT_RESULTS dismiss it. onCreate also
 * starts an EnvioService that has no handler to report to.
 */
package com.evdenia.check.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.evdenia.check.R;
import com.evdenia.check.controller.BoletaController;
import com.evdenia.check.model.SQLiteHelper;
import com.evdenia.check.model.identidade.Boleta;
import com.evdenia.check.view.adapter.BoletaAdapter;
import com.evdenia.check.webservice.BoletaService;
import com.evdenia.check.webservice.EnvioService;
import com.evdenia.check.webservice.WebService;

import java.util.ArrayList;

public class MobileCheckActivity extends Activity {
	
	public Context ctx;	
	public ListView listaBoletas;
	public ArrayList<Boleta> boletas ;
	public BoletaController control;
	private ProgressDialog prgs;
	
	
	/**
	 * Built while the activity is constructed on the main thread, so messages are handled on the
	 * UI thread and may touch views. arg1, one of WebService's OPERATION_ codes, picks the action.
	 */
	private Handler boletaHandle = new Handler(){
		public void handleMessage(Message m) {
			synchronized (m) {
				switch (m.arg1) {
				case WebService.OPERATION_COMPLETED:
					// Reread through listarBoletas rather than filtrarBoletas, so the new list
					// does not apply the text in the filter box.
					MobileCheckActivity.this.boletas = MobileCheckActivity.this.control.listarBoletas();		
					// A fresh adapter replaces the old one, and with it the selected row that the
					// old adapter tracked.
					listaBoletas.setAdapter(new BoletaAdapter(ctx, boletas));
					((BaseAdapter)listaBoletas.getAdapter()).notifyDataSetChanged();
					prgs.dismiss();
					break;
				case WebService.OPERATION_FAILED:
					prgs.dismiss();
					telaMensagem("Atualização", "Ocorreu um erro ao tentar atualizar a lista de boletas.");
					break;
				case WebService.OPERATION_WITHOUT_RESULTS:
					prgs.dismiss();
					break;
				case WebService.OPERATION_COUNT:
					// obj must be an Integer here and for OPERATION_PACK_LOADED, or the cast throws.
					prgs.setMax((Integer)m.obj);
					// Replaces the spinner style set in onCreate with a bar, so setMax and the
					// later setProgress values are shown as counts.
					prgs.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
					prgs.setMessage("Carregando a lista de boletos.");
					prgs.show();
					break;
				case WebService.OPERATION_PACK_LOADED:
					prgs.setProgress((Integer)m.obj);
					break;
				default:
					break;
				}
			}
		}
	};
	
	public boolean onCreateOptionsMenu(Menu menu){
		super.onCreateOptionsMenu(menu);
		
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_principal, menu);
				
		return true;
	}
	
	public boolean onOptionsItemSelected(MenuItem item){
		switch(item.getItemId()){
		case R.id.menuboleto:
			// The handler is passed in so the service's messages are handled on this activity's UI
			// thread. Each tap on this item starts a new run.
			new BoletaService(boletaHandle).start();
			break;
		case R.id.menusair:
			finish();
			break;
		}
		// Returns false even when an item was handled.
		return false;
	}
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
         
        setContentView(R.layout.main);
        
        ctx = this;
        // Set before the controller is built and queried below.
        SQLiteHelper.ctx = this;
        
        this.control = new BoletaController();
        this.boletas = this.control.listarBoletas(); 
        
        
        
        listaBoletas = findViewById(R.id.lstBoletas);
        listaBoletas.setAdapter(new BoletaAdapter(this, boletas));
                
        EditText filtro = findViewById(R.id.filter_text);
        filtro.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Each edit rereads the list for the full filter text and swaps in a new adapter,
				// rather than changing the current list in place.
				boletas = control.filtrarBoletas(s.toString());
				listaBoletas.setAdapter(new BoletaAdapter(ctx,boletas));
				((BaseAdapter)listaBoletas.getAdapter()).notifyDataSetChanged();
			}
		});
        
        // prgs is created only here, and the handler uses it without a null check. This holds
        // because the service that sends those messages starts only from the menu, after onCreate.
        if(prgs==null){
        	prgs = new ProgressDialog(this);
        }
        
        prgs.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        prgs.setTitle("Modelo Boletos");
        // Not cancelable, so only one of the handler's dismiss calls closes it.
        prgs.setCancelable(false);
        
        // Started with a null handler, so nothing from this run reaches this screen.
        new EnvioService(null).start();
    }
    
    private final void telaMensagem(String titulo, String texto) {
		AlertDialog ad = new AlertDialog.Builder(this)
        		.setTitle(titulo)
        		.setMessage(texto)
        		.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
					}
				})
        		.create();
        ad.show();
	}
}
