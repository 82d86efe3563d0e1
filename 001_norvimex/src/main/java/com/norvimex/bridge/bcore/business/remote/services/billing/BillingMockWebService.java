/*
 * Supplies canned billing data in place of the remote billing service: both put overloads answer
 * with a new default response, the returns query builds five fixed credit notes, and the orders
 * query assembles one order from three private helpers that build its items, payments and taxes.
 * Dates come from the current clock at each call, so results differ between calls only in their
 * timestamps. No state is kept between calls, and each call builds fresh objects.
 */
package com.norvimex.bridge.bcore.business.remote.services.billing;

import com.norvimex.bridge.bcore.business.remote.services.providers.ws.WebService;
import com.norvimex.bridge.bcore.business.remote.services.providers.ws.remote.services.billing.IBillingWebService;
import com.norvimex.bridge.bcore.business.representations.InvocationLogData;
import com.norvimex.bridge.bcore.business.representations.remote.dtos.billing.ItemDTO;
import com.norvimex.bridge.bcore.business.representations.remote.dtos.billing.NccDTO;
import com.norvimex.bridge.bcore.business.representations.remote.dtos.billing.OrderDTO;
import com.norvimex.bridge.bcore.business.representations.remote.dtos.billing.OrdersDTO;
import com.norvimex.bridge.bcore.business.representations.remote.dtos.billing.OrdersFilterDTO;
import com.norvimex.bridge.bcore.business.representations.remote.dtos.billing.PaymentDTO;
import com.norvimex.bridge.bcore.business.representations.remote.dtos.billing.PutBillResponseDTO;
import com.norvimex.bridge.bcore.business.representations.remote.dtos.billing.PutOrderResponseDTO;
import com.norvimex.bridge.bcore.business.representations.remote.dtos.billing.ReturnDTO;
import com.norvimex.bridge.bcore.business.representations.remote.dtos.billing.ReturnsDTO;
import com.norvimex.bridge.bcore.business.representations.remote.dtos.billing.ReturnsFilterDTO;
import com.norvimex.bridge.bcore.business.representations.remote.dtos.billing.TaxDTO;
import com.norvimex.bridge.bcore.business.representations.remote.dtos.billing.TaxProductDTO;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class BillingMockWebService extends WebService implements
		IBillingWebService {

	/**
	 * Ignores the return and the log and answers with whatever a freshly constructed
	 * PutBillResponseDTO holds.
	 */
	public PutBillResponseDTO put(ReturnDTO billDTO, InvocationLogData log) {
		return new PutBillResponseDTO();
	}

	/**
	 * Like the ReturnDTO overload, the order and the log go unused and a freshly constructed
	 * PutOrderResponseDTO is returned.
	 */
	public PutOrderResponseDTO put(OrderDTO ordersDTO, InvocationLogData log) {
		return new PutOrderResponseDTO();
	}

	/**
	 * Returns five credit notes, all tagged with the filter's customer code; the filter must not
	 * be null, since getCustomerCode is called on it directly.
	 */
	@Override
	public ReturnsDTO get(ReturnsFilterDTO returnsFilterDTO) {
		ReturnsDTO returnsDTO = new ReturnsDTO();
		List nccsDTO = new ArrayList();
		
		NccDTO nccDTO = new NccDTO();
		
		// Copying the current time into a calendar and adding minus five days dates this first
		// note five days in the past; Calendar.add carries into the month and year, so a call in
		// early January yields a date in the previous December.
		Calendar cal = Calendar.getInstance();
		cal.setTime(new Date());
		cal.add(Calendar.DAY_OF_YEAR,-5);
		nccDTO.setDtValidNcc(cal.getTime());
		nccDTO.setIdCustomer(returnsFilterDTO.getCustomerCode());
		nccDTO.setMsgError(null);
		nccDTO.setNccNumber("1234");
		nccDTO.setNccSerie("fgh");
		nccDTO.setRetailStoreCustomer("2");
		nccDTO.setValueTotal(50.0f);
		nccsDTO.add(nccDTO);

		
		// The second note is dated five days ahead of now, with a total of 100.0.
		nccDTO = new NccDTO();
		
		cal = Calendar.getInstance();
		cal.setTime(new Date());
		cal.add(Calendar.DAY_OF_YEAR,5);
		nccDTO.setDtValidNcc(cal.getTime());
		nccDTO.setIdCustomer(returnsFilterDTO.getCustomerCode());
		nccDTO.setMsgError(null);
		nccDTO.setNccNumber("5678");
		nccDTO.setNccSerie("abc");
		nccDTO.setRetailStoreCustomer("2");
		nccDTO.setValueTotal(100.0f);
		nccsDTO.add(nccDTO);
		
		
		// The third and fourth notes are dated at the current instant rather than shifted.
		nccDTO = new NccDTO();
		
		nccDTO.setDtValidNcc(new Date());
		nccDTO.setIdCustomer(returnsFilterDTO.getCustomerCode());
		nccDTO.setMsgError(null);
		nccDTO.setNccNumber("1357");
		nccDTO.setNccSerie("def");
		nccDTO.setRetailStoreCustomer("2");
		// A negative total of -1.0, unlike the positive totals of the other four notes.
		nccDTO.setValueTotal(-1.0f);
		nccsDTO.add(nccDTO);		


		nccDTO = new NccDTO();
		
		nccDTO.setDtValidNcc(new Date());
		nccDTO.setIdCustomer(returnsFilterDTO.getCustomerCode());
		nccDTO.setMsgError(null);
		nccDTO.setNccNumber("123");
		nccDTO.setNccSerie("B");
		nccDTO.setRetailStoreCustomer("2");
		nccDTO.setValueTotal(20.0f);
		nccsDTO.add(nccDTO);		
		
		
		// The fifth note is dated one day back.
		nccDTO = new NccDTO();
		
		cal = Calendar.getInstance();
		cal.setTime(new Date());
		cal.add(Calendar.DAY_OF_YEAR,-1);
		nccDTO.setDtValidNcc(cal.getTime());
		nccDTO.setIdCustomer(returnsFilterDTO.getCustomerCode());
		// Only this note reacts to a missing customer code by carrying an error message; the other
		// four set the message to null explicitly, while this one leaves it untouched when a code
		// is present.
		if(returnsFilterDTO.getCustomerCode()==null){
			nccDTO.setMsgError("Cliente no existente");
		}
		nccDTO.setNccNumber("23");
		nccDTO.setNccSerie("A");
		nccDTO.setRetailStoreCustomer("2");
		nccDTO.setValueTotal(10.0f);
		nccsDTO.add(nccDTO);
		
		// The order of the add calls fixes the list order: 1234, 5678, 1357, 123, 23.
		returnsDTO.setReturnsNcc(nccsDTO);
		
		
		return returnsDTO;
	}

	/**
	 * Builds one fixed order and ignores the filter; its amounts agree with the helper lists: two
	 * items of 50 give the gross and merchandise values of 100, two payments of 50 cover the same
	 * 100, and the two order taxes of 5.0 and 2.5 account for the 7.5 between the net value of 100
	 * and the total value of 92.5.
	 */
	@Override
	public OrdersDTO get(OrdersFilterDTO ordersFilterDTO) {
		OrdersDTO ordersDTO = new OrdersDTO();

		ordersDTO.setIdBranch("1");
		ordersDTO.setIdCustomer("1");
		ordersDTO.setRetailStoreCustomer("1");
		ordersDTO.setIdRetailStore("1");
		ordersDTO.setTypeCustomer("F");
		ordersDTO.setCreditValue(0);
		ordersDTO.setTotalValue(92.5f);
		ordersDTO.setTotalDiscounts(0);
		ordersDTO.setNetValue(100);
		ordersDTO.setDateValid(null);
		ordersDTO.setPdvNumber("PDV01");
		ordersDTO.setDtEmisNf(new Date());
		ordersDTO.setVlGross(100);
		ordersDTO.setVlMerc(100);
		ordersDTO.setIdOperator("CX0123");
		ordersDTO.setPercDiscount(0.0f);
		ordersDTO.setDtSale(new Date());
		ordersDTO.setAdmFin("VISA01");
		ordersDTO.setTimeSale("17:30");
		ordersDTO.setRateCurrency(0.0f);
		ordersDTO.setCurrency(0.0f);
		ordersDTO.setReserve("2");
		ordersDTO.setIdReserve("");
		ordersDTO.setChangeCurrency1(0.0f);
		ordersDTO.setChangeCurrency2(0.0f);
		ordersDTO.setChangeCurrency3(0.0f);
		ordersDTO.setChangeCurrency4(0.0f);
		ordersDTO.setChangeCurrency5(0.0f);
		ordersDTO.setIdWorkstation("WST01");
		ordersDTO.setIdShift("01");
		ordersDTO.setIdSeller("");
		ordersDTO.setIdSupervisor("");
		ordersDTO.setDescFin(0.0f);
		ordersDTO.setIdSalePos("12");
		ordersDTO.setTypeSale("2");
		// Each helper returns a new list, so no two orders share item, payment or tax objects.
		ordersDTO.setItems( getItemsDTO() );
		ordersDTO.setPayments( getPaymentsDTO() );
		ordersDTO.setTaxs( getTaxsDTO() );
		
		return ordersDTO;	
	}

	/**
	 * Two items with quantity 1 and unit value 50, so each item value is 1 × 50 = 50.
	 */
	private List getItemsDTO(){
		List itemsDTO = new ArrayList();
		
		ItemDTO itemDTO1 = new ItemDTO();
		ItemDTO itemDTO2 = new ItemDTO();

		// BigInteger drops the leading zero when it parses, so the sequences are 1 and 2.
		itemDTO1.setSequence( new BigInteger("01") );
		itemDTO1.setIdProduct("1");
		itemDTO1.setQuantity(1.0f);
		itemDTO1.setValueUnit(50f);
		itemDTO1.setValueItem(50f);
		itemDTO1.setLocal("01");
		itemDTO1.setUnitOfMeasure("UN");
		itemDTO1.setTxDiscount(0);
		itemDTO1.setVlDiscount(0);
		itemDTO1.setTes("501");
		itemDTO1.setOfficialBill("987654321");
		itemDTO1.setSerieOfficialBill("P01");
		itemDTO1.setPdvNumber("PDV01");
		itemDTO1.setIdTablePrice("01");
		itemDTO1.setDtEmisOfficialBill(new Date());
		itemDTO1.setPriceTable(50);
		itemDTO1.setIdSeller("");
		itemDTO1.setSerieNumber("");
		itemDTO1.setCodBar("1");
		itemDTO1.setIdReservation("");
		itemDTO1.setIdReservationStore("");
		itemDTO1.setReserveCompany("");
		itemDTO1.setReserveBranch("");
		itemDTO1.setSecondUnitOfMeasure("");
		itemDTO1.setValueAccretionFin(0);
		itemDTO1.setTypeSale("2");
		itemDTO1.setIdPromo("01");

		itemDTO2.setSequence( new BigInteger("02") );
		itemDTO2.setIdProduct("19");
		itemDTO2.setQuantity(1.0f);
		itemDTO2.setValueUnit(50f);
		itemDTO2.setValueItem(50f);
		itemDTO2.setLocal("01");
		itemDTO2.setUnitOfMeasure("UN");
		itemDTO2.setTxDiscount(0);
		itemDTO2.setVlDiscount(0);
		itemDTO2.setTes("501");
		itemDTO2.setOfficialBill("987654321");
		itemDTO2.setSerieOfficialBill("P01");
		itemDTO2.setPdvNumber("PDV01");
		itemDTO2.setIdTablePrice("01");
		itemDTO2.setDtEmisOfficialBill(new Date());
		itemDTO2.setPriceTable(50);
		itemDTO2.setIdSeller("");
		itemDTO2.setSerieNumber("");
		itemDTO2.setCodBar("19");
		itemDTO2.setIdReservation("");
		itemDTO2.setIdReservationStore("");
		itemDTO2.setReserveCompany("");
		itemDTO2.setReserveBranch("");
		itemDTO2.setSecondUnitOfMeasure("");
		itemDTO2.setValueAccretionFin(0);
		itemDTO2.setTypeSale("2");
		itemDTO2.setIdPromo("");
		
		// A single product tax consistent with its own rate: 20% of the taxable 50.0 is 10.0.
		TaxProductDTO taxDTO = new TaxProductDTO();
		
		taxDTO.setSequency("01");
		taxDTO.setTaxTypeCode("SALE");
		taxDTO.setTaxType("VAT");
		taxDTO.setTaxAuthority("IVA");
		taxDTO.setTaxAbleAmount(50.0f);
		taxDTO.setTaxAmont(10.0f);
		taxDTO.setTaxPercentage(20.0f);
		
		List taxsProduct = new ArrayList();
		taxsProduct.add(taxDTO);
		// Only the first item gets product taxes; the second item's tax list is never set.
		itemDTO1.setTaxProducto(taxsProduct);
		
		itemsDTO.add( itemDTO1 );
		itemsDTO.add( itemDTO2 );
		
		return itemsDTO;
	}
	
/**
 * Two card payments that are identical except for their sequence, each worth 50.
 */
private List getPaymentsDTO(){
		List paymentsDTO = new ArrayList();

		PaymentDTO paymentDTO1 = new PaymentDTO();
		PaymentDTO paymentDTO2 = new PaymentDTO();
		
		paymentDTO1.setSequency("01");
		paymentDTO1.setValue(50f);
		paymentDTO1.setMethodPayment("CC");
		paymentDTO1.setConditionPayment("CC123");
		paymentDTO1.setAdminFinan("VISA01");
		paymentDTO1.setNumbreCard("123XXXXXXXXX987");
		paymentDTO1.setNotes("");
		paymentDTO1.setTypeCard("1");
		paymentDTO1.setCurrency(0);
		paymentDTO1.setCuit("0987654321");
		paymentDTO1.setNameCustomer("");
		paymentDTO1.setChange(0);
		paymentDTO1.setDiscount(0);
		paymentDTO1.setValueCurrency1(0);
		
		paymentDTO2.setSequency("02");
		paymentDTO2.setValue(50f);
		paymentDTO2.setMethodPayment("CC");
		paymentDTO2.setConditionPayment("CC123");
		paymentDTO2.setAdminFinan("VISA01");
		paymentDTO2.setNumbreCard("123XXXXXXXXX987");
		paymentDTO2.setNotes("");
		paymentDTO2.setTypeCard("1");
		paymentDTO2.setCurrency(0);
		paymentDTO2.setCuit("0987654321");
		paymentDTO2.setNameCustomer("");
		paymentDTO2.setChange(0);
		paymentDTO2.setDiscount(0);
		paymentDTO2.setValueCurrency1(0);
		
		paymentsDTO.add( paymentDTO1 );
		paymentsDTO.add( paymentDTO2 );		
		
		return paymentsDTO;
	}

/**
 * Two order-level taxes on the same taxable 100.0: 5% gives 5.0 and 2.5% gives 2.5, matching the
 * amounts set.
 */
private List getTaxsDTO(){
	List taxsDTO = new ArrayList();

	TaxDTO taxDTO1 = new TaxDTO();
	TaxDTO taxDTO2 = new TaxDTO();
	
	taxDTO1.setSequency("01");
	taxDTO1.setTaxType("VAT");
	taxDTO1.setTaxTypeCode("SALE");
	taxDTO1.setTaxAuthority("IngresosBrutos");
	taxDTO1.setTaxAbleAmount(100.0f);
	taxDTO1.setTaxAmount(5.0f);
	taxDTO1.setTaxPercentage(5.0f);
	
	taxDTO2.setSequency("02");
	taxDTO2.setTaxType("VAT");
	taxDTO2.setTaxTypeCode("SALE");
	taxDTO2.setTaxAuthority("Percpection");
	taxDTO2.setTaxAbleAmount(100.0f);
	taxDTO2.setTaxAmount(2.5f);
	taxDTO2.setTaxPercentage(2.5f);
	
	taxsDTO.add(taxDTO1);
	taxsDTO.add(taxDTO2);
	
	return taxsDTO;
}
	/**
	 * Returns null rather than a list, so callers of this mock must check the result before
	 * iterating.
	 */
	@Override
	public ArrayList list(OrdersFilterDTO ordersFilterDTO) {
		return null;
	}

}
