/*
 * Binds a list of Boleta to BoletaView rows. Tapping a row opens a details dialog and starts a
 * location lookup. Its Concluir button stays disabled until a location arrives. Then it stamps the
 * coordinates, the date and the flags, removes the boleta from the list and saves it through a new
 * BoletaController. The fields localizacao, bOK and myLocation are shared by the dialog callbacks
 * and the location callback, so only one dialog's state is held at a time.
 */
package com.evdenia.check.view.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdenia.check.R;
import com.evdenia.check.controller.BoletaController;
import com.evdenia.check.model.MyLocation;
import com.evdenia.check.model.identidade.Boleta;
import com.evdenia.check.view.BoletaView;

import java.util.ArrayList;
import java.util.Date;

public class BoletaAdapter extends BaseAdapter {
	/**
	 * -1 means no row is selected. getView compares it with each position to restore the selection
	 * flag.
	 */
	private int boletaSelecionada = -1;
	private BoletaView ultimaBoletaSelecionada = null;
	public ArrayList<Boleta> boletas;
	public Context ctx;
	private LinearLayout owner;

	private Button bOK;
	private MyLocation myLocation;

	/**
	 * Stays null until gotLocation delivers a fix, and is cleared again after Concluir or
	 * Cancelar. Concluir acts only while it is set.
	 */
	private Location localizacao;

	public BoletaAdapter(Context context,ArrayList<Boleta> boletas) {
		this.ctx = context;
		this.boletas = boletas;
	}

	@Override
	public int getCount() {
		
		return boletas.size();		
		
	}

	@Override
	public Object getItem(int position) {
		return boletas.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		// The id is the position, so ids shift after a boleta is removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// Recycled rows keep their old view. The index given here is overwritten by setIndex below
		// in every case.
		if (convertView == null) {
			convertView =  new BoletaView(ctx, position);
		}

		// The listener is set again on each bind and captures that bind's position. On Concluir
		// that position is the row removed, while the fields are read at boletaSelecionada, which
		// comes from the view's index. Both match the row as last bound.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				
				if (ultimaBoletaSelecionada != null){
					ultimaBoletaSelecionada.setSelected(false);
				}
				
				boletaSelecionada = ((BoletaView)v).getIndex();
				
				ultimaBoletaSelecionada = (BoletaView)v;
				
					((BoletaView)v).setSelected(true);
										
					LayoutInflater li = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					owner = (LinearLayout) li.inflate(R.layout.dadosboleta, null);
					
					TextView txtRazaoSocial = owner.findViewById(R.id.txtRazaoSocial);
					txtRazaoSocial.setText(boletas.get(boletaSelecionada).getNome());
					
					TextView txtFantasia = owner.findViewById(R.id.txtFantasia);
					txtFantasia.setText(boletas.get(boletaSelecionada).getFantasia());
					
					TextView txtEndereco = owner.findViewById(R.id.txtEndereco);
					String end = boletas.get(boletaSelecionada).getRua() + ", " + boletas.get(boletaSelecionada).getNumero();
					// The complement is added only when it is not empty. For example, rua "A",
					// numero 10 and an empty complement, with bairro "B", cidade "C" and uf "SP",
					// give "A, 10 - B - C/SP".
					if(!boletas.get(boletaSelecionada).getComplemento().equals("")){
						end += ", " + boletas.get(boletaSelecionada).getComplemento();
					}
					
					end += " - " + boletas.get(boletaSelecionada).getBairro() + " - " + boletas.get(boletaSelecionada).getCidade() + "/" + boletas.get(boletaSelecionada).getUf();
					txtEndereco.setText(end);	
					
					// The positive listener is empty because onShow replaces the button's click
					// handling.
					final AlertDialog dialogo = new AlertDialog.Builder(ctx).setTitle("Dados")
								  .setView(owner)
			                      .setPositiveButton("Concluir",  new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
									}
								})
			                      .setNegativeButton("Cancelar",  new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										// Cleared as on Concluir, so the next dialog waits for a new fix.
										localizacao = null;
										// myLocation is set by buscaLocalizacao, which runs right
										// after show, so it exists by the time this button can be
										// tapped.
										myLocation.removeLocationListener();
									}
								})
								.create();
					
					dialogo.setOnShowListener(new DialogInterface.OnShowListener() {
						@Override
						public void onShow(DialogInterface dialog) {
							// The dialog's buttons are fetched only once it is showing, hence this
							// listener.
							bOK = dialogo.getButton(AlertDialog.BUTTON_POSITIVE);
							bOK.setEnabled(false);
							if(localizacao != null){
								bOK.setEnabled(true);
							}
							
							// Setting the button's own listener overrides the dialog's default
							// dismiss. Taps before a location arrives therefore leave the dialog
							// open.
							bOK.setOnClickListener(new Button.OnClickListener() {
								
								@Override
								public void onClick(View b) {
									
									if(localizacao != null){
										
										Boleta boleta = boletas.get(boletaSelecionada);
										
										boleta.setLatitude(localizacao.getLatitude());
										boleta.setLongitude(localizacao.getLongitude());
										boleta.setDataconclusao(new Date());
										boleta.setConcluido(true);
										boleta.setEnviado(false);
										
										// Removed before notifyDataSetChanged, so the list redraws
										// without this row. The object itself is still saved
										// below.
										boletas.remove(position);
										notifyDataSetChanged();
										
										BoletaController control = new BoletaController();
										control.salvar(boleta);
										
										localizacao = null;
										
										myLocation.removeLocationListener();
										
										dialogo.dismiss();
									}
								}
							});
							
						}
					});
					
					dialogo.show();
					
					// Called after show, but onShow and gotLocation may run in either order.
					// onShow enables the button if a location is already set, and gotLocation
					// enables it if bOK already exists.
					buscaLocalizacao();
					
				
			}
		});

		((BoletaView)convertView).setItem(boletas.get(position));				
		((BoletaView)convertView).setIndex(position);
		((BoletaView)convertView).setSelected(position == boletaSelecionada);

		return convertView;
	}

	public void buscaLocalizacao(){
		
		MyLocation.LocationResult locationResult = new MyLocation.LocationResult(){
	        @Override
	        public void gotLocation(Location location){
	           BoletaAdapter.this.localizacao = location;
	           if(bOK != null){
	        	   // A null location disables the button again.
	        	   bOK.setEnabled((location != null));
	           }
	        }
	    };
	    
	    // Each call makes a new MyLocation, replacing the reference that the Cancelar and Concluir
	    // handlers use to remove the listener.
	    myLocation = new MyLocation();
	    myLocation.getLocation(ctx, locationResult);
		
	}
}
