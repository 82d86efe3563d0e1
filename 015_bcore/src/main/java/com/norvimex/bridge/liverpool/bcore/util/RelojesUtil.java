/*
 * Parses a fixed-width response string into a PresupuestoRelojesData by advancing a running offset
 * through its fields. Two fields appear only when the flag before them is 1, which shifts every
 * later offset. Whatever follows the NIP is read as detail blocks.
 */
package com.norvimex.bridge.liverpool.bcore.util;

import com.norvimex.bridge.liverpool.bcore.entities.business.PresupuestoRelojesData;

import org.apache.commons.lang.StringUtils;

public class RelojesUtil {

	public static PresupuestoRelojesData parsePresupuestoRelojesData(String browserResponse){
		PresupuestoRelojesData presupuestoData = new PresupuestoRelojesData();
		int nextIndex = 0;
		// The first seven text fields start at offsets 0, 40, 80, 90, 130, 150 and 170, so the
		// three one-character flags sit at 180, 181 and 182.
		String helper = StringUtils.mid(browserResponse, nextIndex, 40);
		nextIndex += 40;
		presupuestoData.setNombreCliente(helper.trim());
		
		helper = StringUtils.mid(browserResponse, nextIndex, 40);
		nextIndex += 40;
		presupuestoData.setApellidoCliente(helper.trim());
		
		helper = StringUtils.mid(browserResponse, nextIndex, 10);
		nextIndex += 10;
		presupuestoData.setTelefonoCliente(helper.trim());	
		
		helper = StringUtils.mid(browserResponse, nextIndex, 40);
		nextIndex += 40;
		presupuestoData.seteMailCliente(helper.trim());		
		
		helper = StringUtils.mid(browserResponse, nextIndex, 20);
		nextIndex += 20;
		presupuestoData.setMarcaReloj(helper.trim());			
		
		helper = StringUtils.mid(browserResponse, nextIndex, 20);
		nextIndex += 20;
		presupuestoData.setModeloReloj(helper.trim());
		
		helper = StringUtils.mid(browserResponse, nextIndex, 10);
		nextIndex += 10;
		presupuestoData.setMaterialReloj(helper.trim());
		
		helper = StringUtils.mid(browserResponse, nextIndex, 1);
		nextIndex += 1;	
		helper = helper.trim();
		// Only a flag character of 1 counts as true; mid returns an empty string past the end,
		// which reads as false.
		presupuestoData.setRelojFuncionando(helper != null ? helper.equalsIgnoreCase("1") : false);	
		
		helper = StringUtils.mid(browserResponse, nextIndex, 1);
		nextIndex += 1;	
		presupuestoData.setRelojPiezaDeMostrador(
				helper != null ? helper.equalsIgnoreCase("1") : false);
		
		helper = StringUtils.mid(browserResponse, nextIndex, 1);
		nextIndex += 1;	
		// The 8-character field is read only when this flag is 1, which shifts every later offset
		// by 8.
		if(helper != null && helper.equalsIgnoreCase("1")){
			presupuestoData.setRelojConGarantia(true);
			
			helper = StringUtils.mid(browserResponse, nextIndex, 8);
			nextIndex += 8;	
			presupuestoData.setFechaGarantia(helper.trim());
		} else {
			presupuestoData.setRelojConGarantia(false);
		}	
		
		helper = StringUtils.mid(browserResponse, nextIndex, 1);
		nextIndex += 1;	
		// A pre-accepted flag of 1 likewise adds a 7-character field, so the reason starts at 185,
		// 192, 193 or 200 depending on the two flags.
		if(helper != null && helper.equalsIgnoreCase("1")){
			presupuestoData.setReparacionPreaceptada(true);
			
			helper = StringUtils.mid(browserResponse, nextIndex, 7);
			presupuestoData.setCostoPreaceptado(helper.trim());
			nextIndex += 7;
		} else {
			presupuestoData.setReparacionPreaceptada(false);
		}
		
		helper = StringUtils.mid(browserResponse, nextIndex, 100);
		nextIndex += 100;	
		presupuestoData.setMotivoReparacion(helper.trim());		
		
		helper = StringUtils.mid(browserResponse, nextIndex, 8);
		nextIndex += 8;	
		presupuestoData.setNumeroDeOrden(helper.trim());		
		
		helper = StringUtils.mid(browserResponse, nextIndex, 4);
		nextIndex += 4;	
		
		presupuestoData.setNIP(helper.trim());		
		
		//Calculo automático del Ciclo
		int restLength = browserResponse.length() - nextIndex;
		    	
		// Everything after the NIP is detail data; a response shorter than the fixed fields gives
		// a negative length, for which right returns an empty string and no details are added.
		helper = StringUtils.right(browserResponse, restLength);
		// Details are read only when the remainder splits evenly into 37-character blocks, each a
		// 12-character part and a 25-character comment.
		if(helper.length() % 37 == 0){
			int blocks = helper.length() / 37;
			int partIndex = 0;
			String pairString = "";
			for(int i = 0; i < blocks; i++){
				pairString = StringUtils.mid(helper, partIndex, 37);
				String parte = StringUtils.left(pairString, 12);
				String comentario = StringUtils.right(pairString, 25);
				presupuestoData.addReparacionDetalle(parte.trim(), 
						comentario.trim());
				partIndex += 37;
			}
		}
		return presupuestoData;
	}
}
