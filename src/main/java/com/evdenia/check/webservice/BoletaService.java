/*
 * Downloads the remote boleta list in pages and stores each entry locally through
 * BoletaController, reporting progress to the Handler. run calls count to set records, then
 * repeats readPack, which fetches up to recordsPack entries at offset read, saves them and
 * advances read. The final message reports failure, an empty result or completion.
 */
package com.evdenia.check.webservice;

import android.os.Handler;

import com.evdenia.check.controller.BoletaController;
import com.evdenia.check.model.identidade.Boleta;

import org.json.JSONArray;
import org.json.JSONObject;

public class BoletaService extends WebService{	
	private BoletaController control = new BoletaController();

	public BoletaService(Handler handle) {
		super(handle);
	}
	
	@Override
	public void run() {
		String url = urlModelo + "index.php/cliente/boletos_contar";
		count(url);
		// attempts is reset by every good pack and reaches ATTEMPTS only once readPack's retries
		// are used up, which ends this loop.
		while(read < records && attempts < WebService.ATTEMPTS) {
			readPack();
		}			
		if(read < records) {
			dispatchMessage(WebService.OPERATION_FAILED, "Falha ao carregar os registros.");
		} else if(records == 0) {
			dispatchMessage(WebService.OPERATION_WITHOUT_RESULTS, "Registros carregados.");
		} else {
			dispatchMessage(WebService.OPERATION_COMPLETED, "Registros carregados.");
		}
	}

	public void readPack() {
		try {
			// With recordsPack 10 and 20 entries read, this asks for pagesize=10&offset=20.
			String url = urlModelo + "index.php/cliente/boletos?pagesize=" + recordsPack + "&offset=" + read;
			control.getUpdateDate();
		    
		    String texto = getURLData(url);	
											
			if (texto != null) {
				JSONArray array = new JSONArray(texto);
				// An empty page ends the download with what was read; the local boletas are
				// cleared only once the first pack has arrived.
				if(array.length() == 0) records = read;
				else if(read == 0) control.limpar();
				for(int i=0;i<array.length();i++){
					Boleta b = new Boleta();
					JSONObject c=array.getJSONObject(i);
					
					b.setCodigo(c.getInt("CODIGO"));
					b.setNome(c.getString("NOME"));
					b.setFantasia(c.getString("FANTASIA"));
					b.setCpfcnpj(c.getString("CPFCNPJ"));
					b.setCidade(c.getString("CIDADE"));
					b.setRua(c.getString("RUA"));
					b.setBairro(c.getString("BAIRRO"));
					b.setCep(c.getString("CEP"));
					b.setUf(c.getString("UF"));
					b.setNumero(c.getString("NUMERO"));
					b.setComplemento(c.getString("COMPLEMENTO"));
					
					control.salvar(b);
				}
				
				read += array.length();
				attempts = 0;
								
				dispatchMessage(OPERATION_PACK_LOADED, read);
			}
		} catch (Exception e) {
			// Any failure, including a missing JSON field, retries the same offset recursively up
			// to ATTEMPTS times. After that it sends PACK_FAILED, and attempts stays at ATTEMPTS
			// so run stops looping.
			if(attempts < WebService.ATTEMPTS) {
				attempts++;
				readPack();
			}
			else dispatchMessage(OPERATION_PACK_FAILED, 0);
		}
	}	
}
