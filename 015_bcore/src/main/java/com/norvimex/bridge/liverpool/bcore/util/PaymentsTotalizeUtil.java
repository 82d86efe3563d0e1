/*
 * Merges foreign-currency payments by tender id into a new list and skips void and non-foreign
 * payments. The first payment of each tender has its foreign amount multiplied by its count on the
 * input object, and a clone of it is then stored. Later payments of that tender add into that
 * clone's amount, foreign amount and count.
 */
package com.norvimex.bridge.liverpool.bcore.util;

import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.business.representations.PaymentDataLiverpool;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class PaymentsTotalizeUtil {

	private PaymentsTotalizeUtil(){
		
	}
	
	public static final List totalizePayments(List payments){
		List listResult = new ArrayList();
		Iterator ip = payments.iterator();
		Iterator ip2 = null;
		PaymentDataLiverpool payment = null;
		PaymentDataLiverpool payment2 = null;
		while( ip.hasNext() ) {
			payment = (PaymentDataLiverpool)ip.next();
			boolean notAdd = false;	
			if( payment.getIsForeign() ){
				ip2 = listResult.iterator();
				while( ip2.hasNext() ) {
					payment2 = (PaymentDataLiverpool)ip2.next();
					// For example, a foreign amount of 10 with count 2 is stored as 20; a later 5
					// with count 3 makes it 35 with count 5.
					if( !payment.getVoid() && payment.getTenderGsaId().equals( payment2.getTenderGsaId() ) ){
						payment2.setAmount( payment2.getAmount().add(payment.getAmount()) );							
						// The stored foreign amount is already scaled by its count, so only the new
						// amount is scaled by its own count before it is added.
						payment2.setForeignAmount(payment2.getForeignAmount().add(payment.getForeignAmount().mul( new DecimalNumber( payment.getCount() ) )) );
						payment2.setCount( payment2.getCount().add(payment.getCount()) );
						notAdd = true;
						break;
					}
				}
				if( !payment.getVoid() && !notAdd ){
					payment.setForeignAmount( payment.getForeignAmount().mul( new DecimalNumber( payment.getCount() ) ) );				
					listResult.add( (PaymentDataLiverpool)payment.clone() );
				}
			}
		}			
		return listResult;
	}	
}
