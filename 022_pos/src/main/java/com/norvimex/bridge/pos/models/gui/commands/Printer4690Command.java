package com.norvimex.bridge.pos.models.gui.commands;

import com.norvimex.bridge.pos.devices.printer.PrinterCommand;

import java.util.ArrayList;

import javax.print.attribute.standard.MediaSizeName;

/**
 * Printer command built by chaining setters; each setter returns this so calls can be strung
 * together. Defaults are one copy and portrait.
 */
public class Printer4690Command implements PrinterCommand{
	//TODO: Ver como recibiría los parámetros variables que son bastantes	
	public static Printer4690Command build(String templateFile){
		return null;
	}
	
	private ArrayList context;

	private int copies;

	private String orientation;

	private String queue;

	private MediaSizeName mediaSizeName;
	
	private String templateFile;
	
	public Printer4690Command(){
		copies = 1;
		orientation = "portrait";
		context = new ArrayList() ;

	}
	
	// TODO: Falta ver como manejar el add de los parámetros
	// Tendría que haber un método tipo addParameter(String name, String valor) que setee los placeholder
	public Printer4690Command addPrinterDocument(String printerDocument){
		 // Documents pile up in order; only the most recent one is taken by
		 // getStringRepresentation.
		 context.add(printerDocument);
		 return this;
	}
	
	/** seteo de las copias a imprimir */
	public Printer4690Command copies(int copies){
		this.copies = copies;
		return this;}
	
	/** seteo de la orientacion del documento en la impresora */
	public Printer4690Command orientation(String orientation){
		this.orientation = orientation;
		return this;
	}
	
	public Printer4690Command queue(String queue){
		this.queue = queue;
		return this;
	}

	public Printer4690Command mediaSizeName(MediaSizeName mediaSizeName){
		this.mediaSizeName = mediaSizeName;
		return this;
	}
	
	public int getCopies() {
		return copies;
	}
	
	public String getOrientation() {
		return orientation;
	}
		
	public String getQueue() {
		return queue;
	}
	
	public MediaSizeName getMediaSizeName() {
		return mediaSizeName;
	}
	
	public String getTemplateFile() { return templateFile; }

	//Siempre retornamos el ultimo
	//Tomamos el último de la lista y lo quitamos de la lista
	public String getStringRepresentation() {
		// Pops the last added document: each call returns a different string and shrinks the list,
		// and on an empty list size()-1 is -1 and remove throws.
		return (String)context.remove(context.size()-1);
	}

}
