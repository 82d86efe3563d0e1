/*
 * Builds the quick-sale template from the images directory tree. procesaImagenes walks the tree
 * depth-first, turning sub-directories into ViewCategory entries and suitably named image files
 * into ViewItemButton entries, all keyed by id in one insertion-ordered map. getTemplate links
 * each category to its parent through that map and keeps parentless categories as roots.
 * convertCategories and convertItemsTags then turn the tree into sorted TagData and ItemTagData
 * lists.
 */
package com.norvimex.bridge.liverpool.bcore.business.services.impl;

import com.norvimex.bridge.bcore.business.representations.ItemTagData;
import com.norvimex.bridge.bcore.business.representations.TagData;
import com.norvimex.bridge.bcore.business.representations.TemplateRepresentation;
import com.norvimex.bridge.bcore.business.services.quicksale.impl.QuickSaleServiceImpl;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.IItemDAO;
import com.norvimex.bridge.bcore.daos.IStoreDAO;
import com.norvimex.bridge.bcore.entities.template.ViewCategory;
import com.norvimex.bridge.bcore.entities.template.ViewItemButton;
import com.norvimex.bridge.bcore.entities.template.ViewTemplate;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class QuickSaleLiverpoolServiceImpl extends QuickSaleServiceImpl {

	
	/**
	 * The categories and buttons in the result come only from the contents of images/, resolved
	 * against the working directory.
	 */
	@Override
	public TemplateRepresentation getTemplate( String  storeCode, String itemsListCode){
		
		IItemDAO itemDao = (IItemDAO) DaoFactory.create(IItemDAO.class);
		IStoreDAO storeDao = (IStoreDAO) DaoFactory.create(IStoreDAO.class);
		storeDao.getStoreByCode(storeCode);
		
		ViewTemplate viewTemplate = new ViewTemplate();
	
		Map mapCategories = new LinkedHashMap<>();
		// The id counter is static and reset on every call, so ids restart at 1 each time; calls
		// hold the class lock while they use it.
		synchronized (QuickSaleLiverpoolServiceImpl.class) {
		contador = 1;
		String basePath = "images/";
		// vc is null at the root, so image files placed directly in images/ are ignored and its
		// sub-directories become top-level categories.
		procesaImagenes(new File(basePath), mapCategories , null );
		}
		List<ViewCategory> categories = new ArrayList<>();
		Iterator<Map.Entry<Integer, ViewCategory>> itCat = mapCategories.entrySet().iterator();
		while (itCat.hasNext()) {
		    Map.Entry<Integer, ViewCategory> entry = itCat.next();
		    ViewCategory vc = entry.getValue();
		    // A category is put into the map before its children, but linking does not depend on
		    // that order because every entry is already in the map. A category whose parent id
		    // finds nothing stays a root.
		    ViewCategory parentCat = (ViewCategory) mapCategories.get(vc.getParentId());
		    if(parentCat != null) {
		    	vc.setParent(parentCat);
		    	parentCat.addChild(vc);
		    } else {
		    	categories.add(vc);
		    }
		    List<ViewItemButton> lstButtons = vc.getButtons();
		    if(lstButtons != null) {
			    for(ViewItemButton vib:lstButtons) {
			    	if("${regularprice}".equals(vib.getDescriptor2())) {
			        	itemDao.findByCode(vib.getCode());
			    	}
			    }
		    }
		}
		
		viewTemplate.setCategories(categories);
			
		TemplateRepresentation result = new TemplateRepresentation();
		
		result.setTags(convertCategories(viewTemplate.getCategories()));
		
		return result;
	}
	
	/**
	 * Next id to hand out, shared by categories and buttons, so ids are unique across both within
	 * one call. Example: images/1-A holding directory 1-B gives A id 1 and B id 2.
	 */
	private static int contador = 1;
	
	/**
	 * Builds categories from the sub-directories and item buttons from the image files
	 * named "priority-code-description.ext" found under the given directory.
	 */
	private void procesaImagenes(File directory, Map mapCategories, ViewCategory vc) {
		if (directory.exists() && directory.isDirectory()) {
		      File[] files = directory.listFiles();
		      for (int i = 0; i < files.length; i++) {
		        File fileEntry = files[i];
		        if (fileEntry.isDirectory()) {
		        	ViewCategory cat = new ViewCategory();
		        	cat.setId(contador++);
		        	if(vc != null) {
		        		cat.setParentId(vc.getId());
		        	}
		        	String catName = fileEntry.getName();
		        	int posdot = -1;
		        	// Example: a directory named 3-Drinks gets priority 3 and name Drinks. With no
		        	// dash the whole name is kept and no priority is set. Text before the first
		        	// dash that is not an integer makes Integer.valueOf throw
		        	// NumberFormatException.
		        	if((posdot = catName.indexOf("-")) >= 0) {
		        		String catOrder = catName.substring(0,posdot);
		        		cat.setPriority(Integer.valueOf(catOrder));
		        		
		        		catName = catName.substring(posdot+1);
		        	}
		        	cat.setName(catName);
		        	mapCategories.put(cat.getId(), cat);
		        	procesaImagenes(fileEntry, mapCategories, cat);
		        } else if(vc != null){
		        	String imgName = fileEntry.getName();
		        	
		        	// Example: 2-1234-Water.png splits into 2, 1234 and Water.png, giving priority
		        	// 2, code 1234 and descriptor1 Water. Names with more or fewer dashes, or
		        	// other extensions such as .jpeg, are skipped.
		        	String imgData[] = imgName.split("-");
		        	if(imgData.length == 3  && (imgName.toUpperCase().endsWith(".JPG") || imgName.toUpperCase().endsWith(".PNG"))) {
		        		ViewItemButton vib = new ViewItemButton();
		        		vib.setPriority(Integer.valueOf(imgData[0]));
		        		vib.setCode(imgData[1]);
		        		// Dropping four characters strips a three-letter extension with its dot,
		        		// the only kind the check above lets through.
		        		vib.setDescriptor1(imgData[2].substring(0,imgData[2].length()-4));
		        		vib.setDescriptor2("${regularprice}");
		        		// The stored name is the path relative to images/, such as
		        		// 3-Drinks/2-1234-Water.png.
		        		vib.setFile_name(fileEntry.getPath().substring("images/".length()));
		        		vib.setId(contador++);
		        		vc.addImage(vib);
		        	}
		        }
		      } 
		}		
	}
	

	
	/**
	 * Recurses through child categories, so each TagData carries its buttons and sub-tags. A null
	 * list gives an empty one, and each level is sorted by TagData's natural ordering.
	 */
	private List convertCategories(List categories) {
		List tds  = new ArrayList();
		
		if (categories == null)
			return tds;
		
		Iterator it = categories.iterator();
		while (it.hasNext())
		{
			ViewCategory vc = (ViewCategory) it.next();
			TagData t = new TagData();
			t.setLine1(vc.getName());
			t.setImage(vc.getFile_name());
			t.setCode(vc.getCode());
			t.setOrder(vc.getPriority());
			
			t.setItemsTags(convertItemsTags(vc.getButtons()));
			t.setTags(convertCategories(vc.getChildCategories()));
			
			tds.add(t);
		}
		Collections.sort(tds);
		return tds;
	}

	/**
	 * A null button list gives an empty list; otherwise the items are sorted by ItemTagData's
	 * natural ordering.
	 */
	private List convertItemsTags(List buttons) {
		List itds = new ArrayList();
		
		if (buttons == null)
			return itds;
		
		Iterator it = buttons.iterator();
		while (it.hasNext())
		{
			ViewItemButton vc = (ViewItemButton) it.next();
			ItemTagData t = new ItemTagData();
			t.setLine1(vc.getDescriptor1());
			t.setImage(vc.getFile_name());
			t.setLine2(vc.getDescriptor2());
			t.setLine3(vc.getDescriptor3());
			t.setCode(vc.getCode());
			t.setOrder(vc.getPriority());
			
			itds.add(t);
		}
		
		Collections.sort(itds);
		
		return itds;		
	}
}
