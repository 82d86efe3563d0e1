package com.norvimex.bridge.bcore.daos.gsa.providers;

import com.norvimex.bridge.bcore.entities.ItemIVAType;
import com.norvimex.bridge.bcore.entities.MerchandiseHierarchyGroup;
import com.norvimex.bridge.bcore.entities.MerchandiseHierarchyLevel;
import com.norvimex.bridge.bcore.entities.StoreOptions;
import com.norvimex.bridge.bcore.entities.Tender;
import com.norvimex.bridge.bcore.entities.TenderType;
import com.norvimex.bridge.bcore.entities.TerminalOptions;
import com.norvimex.bridge.bcore.entities.TerminalState;
import com.norvimex.bridge.bcore.entities.configuration.StoreBarcodeConfig;
import com.norvimex.bridge.bcore.entities.configuration.StoreCardConfig;
import com.norvimex.bridge.bcore.entities.configuration.StoreCashConfig;
import com.norvimex.bridge.bcore.entities.configuration.StoreCashOnDeliveryConfig;
import com.norvimex.bridge.bcore.entities.configuration.StoreCheckConfig;
import com.norvimex.bridge.bcore.entities.configuration.StoreCouponConfig;
import com.norvimex.bridge.bcore.entities.configuration.StoreTenderConfig;
import com.norvimex.bridge.bcore.entities.configuration.TerminalCardConfig;
import com.norvimex.bridge.bcore.entities.configuration.TerminalTenderConfig;
import com.norvimex.bridge.bcore.entities.configuration.TransactionTypeConfiguration;
import com.norvimex.bridge.bcore.entities.configuration.VTOLClientConfiguration;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.session.OperatorSessionId;
import com.norvimex.bridge.bcore.entities.session.SerializedOptions;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.fwk.os4690.FileManager;
import com.norvimex.fwk.os4690.tools.Options;
import com.norvimex.fwk.os4690.tools.OptionsReader;
import com.norvimex.fwk.os4690.tools.Utils;
import com.norvimex.fwk.retailmodel.impl.Store;
import com.norvimex.fwk.retailmodel.impl.Terminal;
import com.norvimex.fwk.security.User;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TerminalCache {

static Logger logger = LoggerFactory.getLogger(TerminalCache.class); 	//SLF logger

/**
Property id for weighted-item quantities decimal digits number.
Value type=Integer (1,2,3,...)
**/
public static final String PRP_WGT_DEC = "WGT_DEC"; 
/**
Property id for weighted-item quantities unit of measure text.
Value type=String ("kg", "lb"...)
**/
public static final String PRP_WGT_UNIT = "WGT_UNIT"; 
/**
Property id prefix for configuration IVA types level.
Value type=ItemIVAType ("21%", normal level”...)
**/
public static final String PRP_IVA = "IVA_ID_"; 
/**
Property id for card prefixes.
Value type=ArrayList<StoreCardConfig.CardPrefix>
**/
public static final String PRP_PREFIXES = "CARD_PRFIX"; 
/**
Property id for virtual terminals flag.
Value type=Boolean (true/false)
**/
public static final String PRP_VIRTUAL = "VIRTUAL"; 
/**
Property id for allowed manager users.
Value type=ArrayList<Integer> (identification mode followed by the manager codes)
**/
public static final String PRP_MANAGERS = "MNGRS"; 
/**
Property id prefix for configuration MHG level.
Value type=MerchandiseHierarchyGroup
**/
public static final String PRP_MHG_GRP = "MHG_GRP_"; 
/**
Property id for list of configuration MHG.
Value type=List<MerchandiseHierarchyGroup>
**/
public static final String PRP_MHG_ALL = "MHG_ALL"; 

/**
 invalid settings item.
 **/
protected static final int INVALID = -1;
/**
 The time after the configuration cache expires (default terminal only)
 **/
protected static final int RELOAD_TIME = 225*60000;
/**
 Key for the settings that store unspecified store scoped options.
 **/
protected static final String OTHER_OPTIONS = "OTHER_OPTS";
/**
 The current terminal information.
 **/
protected Terminal terminal;
/**
 The current operator session information.
 **/
protected OperatorSession session;
/**
 The current terminal options/state.
 **/
protected TerminalState state;
/**
 The terminal's tlog name.
 **/
protected String tlogName;
/**
 The terminal's IP/socket connection identifier.
 **/
protected String connectionId;
/**
 Store, terminal and other scoped options.
 */
protected SerializedOptions serializedOptions;

/**
 The current user that is logged in the cache.
 **/
protected User user;
/**
 POS configuration terminal access name.
 **/
protected String toAccessName;
/**
 POS configuration terminal opened record.
 **/
protected int toRecNbr;

/**
 Loaded configuration date.
 **/
protected long lastLoad = INVALID;

/** Create a new instance of terminal cache
@param idTerminal the terminal id to use
@param store the store the terminal belongs to*/
protected TerminalCache (Integer idTerminal, Store store) {
   logger.debug("Create terminal:"+idTerminal);
   terminal = getTerminalInstance();
   terminal.setStore(store);
   terminal.setStoreId(store.getId());
   terminal.setId(idTerminal);
   // Code and name both default to the terminal id as text.
   terminal.setCode(idTerminal.toString());
   terminal.setName(idTerminal.toString());
   // These placeholder options hold only the id until the first loadOptions call fills them.
   serializedOptions = getSerializedOptionsInstance();   // Use a default serializedOptions:
   OperatorSessionId osId = getOperatorSessionIdInstance(); // use default ossId with only idTerminal
   osId.setIdTerminal(idTerminal);
   serializedOptions.setId(osId);
}

/** Get the current terminal associated with the cache.
@return the current terminal*/
public Terminal getTerminal () {
   return terminal;
}

/** Get the terminal state associated with the cache.
@return the terminal state*/
TerminalState getTerminalState () {
   return state;
}

/** Set the terminal state. */
protected void setTerminalState (TerminalState state) {
   this.state = state;
}

/** Get the logged-in user associated with the terminal.
@return the current user instance, null if no user specified*/
protected User getUser () {
   // A user counts as logged in only if both its id and its name are set.
   return user != null && user.getId() != null && user.getName() != null? user : null;
}

/** Set the current user logged in.
@param user the user ID to set*/
protected void setUser (User user) {
   this.user = user;
}

/** Get the terminal tlog configuration name.
@return the current TLOG file name*/
protected String getTlogName () {
   return tlogName;
}

/** Set the current tlog name.
 * @param tlogName The Tlog Name for the cache.*/
protected void setTlogName (String tlogName) {
   this.tlogName = tlogName;
}

/** Get the terminal connection id (IP address)
@return the current connection Id
*/
protected String getConnectionId () {
   return connectionId;
}

/** Set the terminal connection id(IP address)

@param connectionId the connection Id to set
*/
protected void setConnectionID (String connectionId) {
   this.connectionId = connectionId;
}

/** Set the current operator session instance
@param session the session to set
*/
protected void setOperatorSession (OperatorSession session) {
   this.session = session;
}

/** Get the current operator session
@return the operator session instance
*/
protected OperatorSession getOperatorSession () {
   // Status 0 means no session at all.
   if (state.getStatus() == 0) return null;
   OperatorSession os = session;  // local copy
   // With no stored session, this builds a transient one from the terminal and user. The cache
   // does not keep it.
   if (os == null) {
      os = getOperatorSessionInstance();
      OperatorSessionId osId = getOperatorSessionIdInstance();
      osId.setIdTerminal(terminal.getId());
      os.setId(osId);
      os.setTerminal(terminal);
      os.setIdStore(terminal.getStoreId());
      os.setUser(user);
   }
   return os;
}

/**
 * It will retrieve the options for the terminal.
 * The options are loaded on first use.
 *
 * @return the terminal options
 */
protected TerminalOptions getTerminalOptions(){
   if(lastLoad==INVALID) loadOptions();
   return serializedOptions.getTerminalOptions();
}


/**
 * It will retrieve the options for the store.
 * The options are loaded on first use.
 *
 * @return the store options
 */
protected StoreOptions getStoreOptions () {
  if (lastLoad==INVALID) loadOptions();
  return serializedOptions.getStoreOptions();
}

/**
 * It will retrieve the OtherOptions for the serialized object.
 *
 * @return the OtherOptions for the serialized object.
 */
protected SerializedOptions getSerializeOptions(){
    if(lastLoad==INVALID) loadOptions();
    return serializedOptions;
}

/** Get the specified property for the current scope(store or terminal).
@param prop property code. Can be one of PRP_* values
@return the property value, as described by each property, null if no options are loaded
*/
protected Object getProperty (String prop) {
   if (lastLoad==INVALID) loadOptions();
   // Returns null until a load has succeeded.
   if (serializedOptions.get(OTHER_OPTIONS) == null) return null;
   // Builds a new list on every call from all MerchandiseHierarchyGroup values in the other
   // options.
   if (PRP_MHG_ALL.equals(prop)) {
      ArrayList list = new ArrayList();
      HashMap options = (HashMap) serializedOptions.get(OTHER_OPTIONS);
      Iterator it = options.entrySet().iterator();
      while(it.hasNext()) {
         Map.Entry e = (Map.Entry) it.next();
         if (e.getValue() instanceof MerchandiseHierarchyGroup) list.add(e.getValue());
      }
      return list;
   }
   // Unknown property codes return null.
   return ((HashMap)serializedOptions.get(OTHER_OPTIONS)).get(prop);
}

/**
 * It will load the store and terminal configuration.
 * The options are read from the configuration files of the terminal.
 * @return true on success, false on error
 */
protected boolean loadOptions(){
   // if already loaded skips standard default terminal
   if (Cache.DEFAULT_TERMINAL.equals(terminal.getId()) && lastLoad != INVALID && (new Date().getTime()-lastLoad)<RELOAD_TIME) return true;
   // Only the default terminal can skip a reload, and only while its last load is under
   // RELOAD_TIME old. Every other terminal reloads from the files on each call.
   final String trace = "Config["+terminal.getId()+"]:";
   logger.debug(trace+" *** START ***");
   try{
      TerminalOptions to = getTerminalOptionsInstance();
      StoreOptions so =  getStoreOptionsInstance();
      HashMap otherOpts = new HashMap();
      // Clears the open-record state so readTerminalOptions rereads from the file during this
      // load.
      toAccessName = null; toRecNbr = INVALID; //reset record
      java.util.List toFields = new ArrayList();
      java.util.List soFields = new ArrayList();

      /* Read option settings from file */
      OptionsReader reader = new OptionsReader("CONFIG");
      Options opts = reader.getOptions(terminal.getId());  // take all options (store and terminal)
      if (opts == null) {
         logger.info(trace+"read option error!");
         return false;
      }

      // virtual
      otherOpts.put(PRP_VIRTUAL, new Boolean(Options.isEnabled(opts.getParam("virtual_term"))));
      logger.debug(trace+"virtual="+otherOpts.get(PRP_VIRTUAL));

      // managers
      int mode = 0;
      String method = opts.getParam("manager_identify_method");
      if ("level".equalsIgnoreCase(method)) mode = 1;
      else if ("model".equalsIgnoreCase(method)) mode = 2;
      else if ("user".equalsIgnoreCase(method)) mode = 3;
      else if ("mngr".equalsIgnoreCase(method)) mode = 4;
      // The first element is always the mode (0 none, 1 level, 2 model, 3 user, 4 mngr). Manager
      // codes follow it.
      ArrayList managers = new ArrayList(); managers.add(new Integer(mode));
      // check for store manager as method
      if (mode == 4) {
         // In mngr mode, the codes are fields 22..41 of terminal record 9, twenty entries in all.
         // If the record can't be read, the list holds only the mode.
         if (readTerminalOptions(9, toFields)) {
            for(int fld=22; fld<42; fld++) managers.add(new Integer(getField(toFields, fld)));
         }
      }
      else {
         // take the values
         String values = opts.getParam("manager_identify_values");
         if (values != null) {
            String ids[] = values.split(",");
            for (int i=0; i<ids.length; i++) {  // skip invalid
               // Entries that are not valid integers, such as empty ones from ",,", are skipped
               // without notice.
               try {  managers.add(new Integer(ids[i])); } catch (Exception e) {} }
         }
      }
      otherOpts.put(PRP_MANAGERS, managers);
      logger.debug(trace+"managers="+otherOpts.get(PRP_MANAGERS));

      // tax rates by indicator: table "iva" (id, percentage, description)
      String table = "iva";
      for (int row=0; row < opts.getTableRows(table); row++) {
         String data[] = opts.getRow(table, row, 3);
         ItemIVAType iva = getItemIVATypeInstance();
         iva.setId(new Integer(data[0]));
         iva.setCode(data[0]);
         iva.setPercentage(new DecimalNumber(data[1]));
         iva.setDescription(data[2]);
         iva.setDisabled(Boolean.FALSE);
         otherOpts.put(PRP_IVA+iva.getId(), iva);
      }
      // departments: one record "code,description" a department in the store descriptors file
      MerchandiseHierarchyLevel department = new MerchandiseHierarchyLevel();
      department.setId(new Integer(1));
      department.setLevel(new Integer(1));
      java.util.List fields = new ArrayList();
      for (int rec=1; FileManager.getInstance().readRandom(Cache.storeDescriptorsAccessName, rec, fields) == 0; rec++) {
         MerchandiseHierarchyGroup mhg = getMerchandiseHierarchyGroupInstance();
         mhg.setId(new Integer(getField(fields, 0).trim()));
         mhg.setCode(getField(fields, 0).trim());
         mhg.setDescription(getField(fields, 1));
         mhg.setLevel(department);
         otherOpts.put(PRP_MHG_GRP+mhg.getId(), mhg);
      }
      // unit and decimals of weighed items
      otherOpts.put(PRP_WGT_UNIT, opts.getParam("weight_unit") != null ? opts.getParam("weight_unit") : "KG");
      otherOpts.put(PRP_WGT_DEC, new Integer(opts.getParam("weight_decimals") != null ? opts.getParam("weight_decimals") : "3"));

         // show details
         Iterator it = otherOpts.entrySet().iterator();
         while(it.hasNext()) {
            Map.Entry e = (Map.Entry) it.next();
            if (e.getValue() instanceof MerchandiseHierarchyGroup) {
               MerchandiseHierarchyGroup mhg = (MerchandiseHierarchyGroup) e.getValue();
               logger.debug(trace+e.getKey()+" code:"+mhg.getCode()+" level:"+mhg.getLevel().getLevel()+" descrp:"+
                  mhg.getDescription()+" parent:"+(mhg.getParent() != null? mhg.getParent().getCode() : "NULL"));
            }
         }

      // promo engine
      to.setPromoEnabled(new Boolean(Options.isEnabled(opts.getParam("promo_enable"))));
      // The path is set only when promotions are enabled. Otherwise it is left untouched.
      if ( to.getPromoEnabled() ) {
         to.setPromoEngineEmbeded(new Boolean(true)); // embedded promo engine
         to.setPromoConfigurationPath(opts.getParam("promo_cfg"));
         logger.debug(trace+"promo:"+to.getPromoConfigurationPath());
      }

      // idle seconds before the screen saver starts (LoadTerminalTimeoutRule takes 10 when unset)
      if (opts.getParam("terminal_timeout") != null) {
         to.setTerminalTimeoutParameter(new Integer(opts.getParam("terminal_timeout")));
      }
      // electronic journal and audit: the configuration values their save rules read
      so.setEjEnabled(Boolean.valueOf(opts.getParam("store.ejEnabled")).booleanValue());
      so.setAuditEnabled(Boolean.valueOf(opts.getParam("store.auditEnabled")).booleanValue());
      so.setStoreAccounty("Workstation"); // logical entity attached to store
      to.setTransactionPriceLimits(new DecimalNumber(999999)); // default max price
      to.setEnabledTransactionPriceLimits(Boolean.FALSE);
      to.setDiscountsAmountLimits(new DecimalNumber(999999)); // default max of manual discounts (ValidateItemDiscountRule)
      to.setDepartmentPriceLimits(new DecimalNumber(999999999)); // max voided a department (ValidateDepartmentPriceLimitsRule)

      //  Payment tenders and allowed transactions
      if (!loadPaymentsAndPrefixes(so, to, otherOpts, opts, trace, toFields)) return false;
      loadTerminalAllowedTransactions(to, opts);
      // the terminal's VTOL switch servers: table "VTOL" (server id, host, port, timeout seconds,
      // the transaction types sent there separated by "/")
      for (int row=0; row < opts.getTableRows("VTOL"); row++) {
         String data[] = opts.getRow("VTOL", row, 5);
         VTOLClientConfiguration vtol = new VTOLClientConfiguration();
         vtol.setVtolServerId(data[0]);
         vtol.setVtolHostIP(data[1]);
         vtol.setVtolHostPort(data[2]);
         vtol.setVtolTimeoutConnectionHost(new Integer(data[3]));
         vtol.setMessagesToSend(new ArrayList(Arrays.asList(data[4].split("/"))));
         to.getVtolConfigs().add(vtol);
      }
      loadTerminalTransactionsLimits(to, opts);
      loadStoreTransactionsLimits(so, opts);
      loadOtherTerminalOptions(to, opts); // hook for subclasses
      loadOtherStoreOptions(so, opts); // hook for subclasses

      // format is ok so set in local class and stops
      serializedOptions.setStoreOptions(so);
      serializedOptions.setTerminalOptions(to);
      serializedOptions.set(OTHER_OPTIONS, otherOpts);
      // lastLoad stays INVALID after a failed load, so the next getter tries loading again.
      lastLoad = new Date().getTime();
      return true;
   }
   catch( Exception e ){
      logger.info(trace+"config error!", e);
      return false;
   }
   finally {
      // release resources
      if (toAccessName != null) FileManager.getInstance().close(toAccessName);
      FileManager.getInstance().close("RDESC");

   }

}

protected boolean loadPaymentsAndPrefixes (StoreOptions so, TerminalOptions to, HashMap otherOpts, Options opts, String trace, List toFields) {
   // Prefixes
   String table = "prefixes";
   int rows = opts.getTableRows(table);
   ArrayList prefixes = new ArrayList();
   for (int row=0; row < rows; row++) {
      String data[] = opts.getRow(table, row, 5);
      StoreCardConfig.CardPrefix prefix = getCardPrefixInstance();
      prefix.setCardLength(new Integer(data[0]));
      prefix.setPrefixLength(new Integer(data[1]));
      prefix.setRangeFrom(data[2]);
      prefix.setRangeTo(data[3]);
      prefix.setEnabled(new Boolean(true));
      prefix.setConfigTenderStoreId(new Integer(data[4]));
      prefixes.add(prefix);
      logger.debug(trace+"prefix len="+prefix.getCardLength()+"/"+prefix.getPrefixLength()
                  +" : "+prefix.getRangeFrom()+"-"+prefix.getRangeTo()+" tender:"+prefix.getConfigTenderStoreId());
   }
   otherOpts.put(PRP_PREFIXES, prefixes);
   // Tenders
   ArrayList terminalTenders = new ArrayList();
   ArrayList storeTenders = new ArrayList();
   table = "tenders";
   rows = opts.getTableRows(table);
   for (int row=0; row < rows; row++) {
      String data[] = opts.getRow(table, row, 12);
      // The idSA column must be exactly two digits, tender type then variant, each 1..6, such as
      // "41". Rows that fail this are dropped without a log entry.
      if (data[2].length() != 2) continue;       // tender type and variant must be 2 char
      int tendType = data[2].charAt(0) - '0';
      int tendVar = data[2].charAt(1) - '0';
      if (tendType <1 || tendType >6 || tendVar <1 || tendVar >6) continue; // no acceptable
      // get first field in terminal options (looking for tender and variant)
      int toTenderRec = 15;
      int toTenderFld = 0;
      // Walks the (type, variant) pairs in order 11..16, 21..26 and so on. Each pair takes 20
      // fields, and each record holds four pairs (fields 0, 20, 40, 60). For index = (type-1)*6 +
      // (variant-1), the pair sits at record 15 + index/4, field (index%4)*20. For example "15" is
      // index 4, so record 16, field 0, and "66" is index 35, so record 23, field 60.
      for (int tt=1, tv=1; tendType != tt || tendVar != tv; ) {
         // increment to next one pos
         if (++tv > 6) { tt++; tv = 1; }
         // set next position
         toTenderFld += 20;
         if (toTenderFld == 80) { toTenderRec++; toTenderFld = 0; }
      }
      // check field value for disabled tenders
      if ("*".equals(data[3])) {
      if (!readTerminalOptions (toTenderRec, toFields)) return false;
      if ("0".equals(getField(toFields, toTenderFld))) continue;
      }
      // tender properties
      Tender tdr = getTenderInstance();
      tdr.setId(new Integer(data[0]));
      tdr.setType(getTenderType(data[1]));
      HashMap tenderProps = new HashMap();
      tenderProps.put("idSA", data[2]);
      tdr.setProperties(tenderProps);
      tdr.setTenderTypeCode(data[2]);   // the controller's code of the tender (card plans are matched by it)
      tdr.setDisabled(Options.isEnabled(data[3]));  // false==active, true==disabled
      if (!"*".equals(data[5])) tdr.setDescriptor(data[5]); // desired/defaulted text
      // not found in table
      else {
         // With a "*" descriptor, the text comes from the field right after the pair's first
         // field.
         if (!readTerminalOptions (toTenderRec, toFields)) return false;
         tdr.setDescriptor(getField(toFields, toTenderFld+1));    // generic text
      }
      // store configuration by store
      StoreTenderConfig soTenderCfg = null;
      int type = tdr.getType().getId().intValue();
      if (type == 1) {   // 1 = cash
         soTenderCfg = getStoreCashConfigInstance();
      }
      else if (type == 4) {   // 4 = card
         soTenderCfg = getStoreCardConfigInstance();
      }
      else if (type == 2) {   // 2 = check
         soTenderCfg = getStoreCheckConfigInstance();
      }
      else if (type == 3) {   // 3 = coupon
         soTenderCfg = getStoreCouponConfigInstance();
      }
      else if (type == 5) {   // 5 = cod
         soTenderCfg = getStoreCashOnDeliveryConfigInstance();
      }
      else {
    	  // A tender type outside 1..5 aborts the whole load. loadOptions catches the exception
    	  // and returns false.
    	  throw new RuntimeException("TenderType not Found");
      }
      soTenderCfg.setId(tdr.getId());  // automatic set to tender's id
      soTenderCfg.setTender(tdr);
      // terminal configuration
      TerminalTenderConfig toTenderCfg;
      // A card store config must be paired with a TerminalCardConfig, because the card branch
      // below casts toTenderCfg to that type.
      if (soTenderCfg instanceof StoreCardConfig) toTenderCfg = getTerminalCardConfigInstance();
      else toTenderCfg = getTerminalTenderConfigInstance();

      processExtendedTerminalTenderFields(toTenderCfg, data);   // subclasses can set extra fields here

      toTenderCfg.setId(tdr.getId());
      toTenderCfg.setOptionNumber(new Integer(data[4]));
      toTenderCfg.setTender(tdr);
      toTenderCfg.setShowable(true);
      toTenderCfg.setAccepted(true);
      toTenderCfg.setAllowedInRefunds(true);
      toTenderCfg.setChangeAllowed(true);
      toTenderCfg.setDescriptor(tdr.getDescriptor());
      if (Arrays.asList(data).subList(6, 12).contains("*") && !readTerminalOptions (toTenderRec, toFields)) return false;
      if (!"*".equals(data[6])) {
         toTenderCfg.setMaxPaymentAmount(new DecimalNumber(data[6]));
         toTenderCfg.setMaxAuthorizedPaymentAmount(new DecimalNumber(data[6]));   // should be same
      }
      else {
         // A "*" limit column takes the pair's own field (offset +3 here, +4 change, +6
         // verification limit, +7 max payments, +8 drawer, +5 verification method). Those fields
         // are read as integers and converted with Utils.getAmt.
         toTenderCfg.setMaxPaymentAmount(Utils.getAmt(getFieldInt(toFields, toTenderFld+3)));
         toTenderCfg.setMaxAuthorizedPaymentAmount(Utils.getAmt(getFieldInt(toFields, toTenderFld+3)));
      }
      if (!"*".equals(data[7])) toTenderCfg.setMaxAuthorizedChangeAmount(new DecimalNumber(data[7]));
      else toTenderCfg.setMaxAuthorizedChangeAmount(Utils.getAmt(getFieldInt(toFields, toTenderFld+4)));
      if (!"*".equals(data[8])) toTenderCfg.setPaymentVerificationLimit(new DecimalNumber(data[8]));
      else toTenderCfg.setPaymentVerificationLimit(Utils.getAmt(getFieldInt(toFields, toTenderFld+6)));
      if (!"*".equals(data[9])) toTenderCfg.setMaxPayments(new Integer(data[9]));
      else toTenderCfg.setMaxPayments(getFieldInt(toFields, toTenderFld+7));
      toTenderCfg.setMinPaymentAmount(new DecimalNumber(0)); // always 0
      if (!"*".equals(data[10])) toTenderCfg.setCashdrawerOpeningRequired(Options.isEnabled(data[10]));
      else if ("0".equals(getField(toFields, toTenderFld+8)))  toTenderCfg.setCashdrawerOpeningRequired(false);
      else toTenderCfg.setCashdrawerOpeningRequired(true);
      if (!"*".equals(data[11])) {
         // Keyword mapping: no=0, pos=1, neg=2, vtol=3. Any other text gives 4.
         if      ("no".equalsIgnoreCase(data[11]))   toTenderCfg.setPaymentVerificationMethod(0);
         else if ("neg".equalsIgnoreCase(data[11]))  toTenderCfg.setPaymentVerificationMethod(2);
         else if ("pos".equalsIgnoreCase(data[11]))  toTenderCfg.setPaymentVerificationMethod(1);
         else if ("vtol".equalsIgnoreCase(data[11])) toTenderCfg.setPaymentVerificationMethod(3);
         else toTenderCfg.setPaymentVerificationMethod(4);
      }
      else {
         // Terminal codes 0..2 map as-is. Any other code becomes 4. Value 3 is reachable only
         // through the "vtol" keyword.
         int verif = getFieldInt(toFields, toTenderFld+5);
         if      (verif == 0) toTenderCfg.setPaymentVerificationMethod(0);   // none
         else if (verif == 1) toTenderCfg.setPaymentVerificationMethod(1);   // positive answer list
         else if (verif == 2) toTenderCfg.setPaymentVerificationMethod(2);   // negative answer list
         else toTenderCfg.setPaymentVerificationMethod(4);   // authorization center
      }
      // extended store options (independent from terminal configuration)
      if (soTenderCfg instanceof StoreCashConfig){
         StoreCashConfig soCashCfg = (StoreCashConfig) soTenderCfg;
         soCashCfg.setForeignCurrency(new Boolean(false));
         soCashCfg.setForeignCurrencyQuoteFactor(DecimalNumber.ZERO);
      } else if (soTenderCfg instanceof StoreCardConfig){
         StoreCardConfig soCardCfg = (StoreCardConfig) soTenderCfg;
         soCardCfg.setAccountNumberRequired(true);
         soCardCfg.setPrefixes(new ArrayList()) ;    // empty list of prefixes
         soCardCfg.setManualInputAllowed(true);
         soCardCfg.setMustControlDueDate(true);
         TerminalCardConfig toCardCfg = (TerminalCardConfig) toTenderCfg;
         toCardCfg.setPaymentPlans(new ArrayList());    // empty list of plans
      }
      // log tender configurations
      logger.debug(trace+"TENDER id="+tdr.getId()+" descr="+tdr.getDescriptor()
                     +" type="+tdr.getType().getId()+" maxPymts="+toTenderCfg.getMaxPayments()
                     +" verif="+toTenderCfg.getPaymentVerificationMethod()+" chg="+toTenderCfg.getMaxAuthorizedChangeAmount()
                     +" maxAmt="+toTenderCfg.getMaxPaymentAmount()+" verifLim="+toTenderCfg.getPaymentVerificationLimit()
                     +" openCD="+toTenderCfg.isCashdrawerOpeningRequired());
      // add configured tenders
      terminalTenders.add(toTenderCfg);
      storeTenders.add(soTenderCfg);
   }
   // This must run before the CARD_PLANS loop. That loop finds tenders through
   // to.getTenderByTenderId.
   to.setAllowedTenders(terminalTenders);
   so.setAllowedTenders(storeTenders);
   // Payment card plans
   table = "CARD_PLANS";
   rows = opts.getTableRows(table);
   for (int row=0; row < rows; row++) {
      String data[] = opts.getRow(table, row, 5);
      TerminalCardConfig.PaymentPlan plan = getPaymentPlanInstance();
      plan.setId(new Integer(data[0]));
      plan.setVtolCode(data[2]);
      plan.setPlanId(data[3]);
      plan.setInstallments(new ArrayList());
      plan.setDescription(data[4]);
      TerminalTenderConfig ttc = to.getTenderByTenderId(new Integer(data[1]));
      // A plan whose tender id is missing or not a card tender is dropped.
      if (ttc == null || !(ttc instanceof TerminalCardConfig)) continue;
      plan.setTerminalTenderConfiguration(ttc);
      ((TerminalCardConfig)ttc).getPaymentPlans().add(plan);
      logger.debug(trace+"plan id="+plan.getId()
         +" code="+plan.getPlanId()+" vtol"+plan.getVtolCode()
         +" tndr="+plan.getTerminalTenderConfiguration().getId()+" descr:"+plan.getDescription());
   }
   // Payment card plan installments
   table = "CARD_PLAN_INSTALLMENTS";
   rows = opts.getTableRows(table);
   for (int row=0; row < rows; row++) {
      String data[] = opts.getRow(table, row, 3);
      List tenders = to.getAllowedTenders();
      boolean found = false;
      for (Iterator it = tenders.iterator(); it.hasNext();) {
         TerminalTenderConfig ttc = (TerminalTenderConfig) it.next();
         if (!(ttc instanceof TerminalCardConfig)) continue;
         List plans = ((TerminalCardConfig)ttc).getPaymentPlans();
         for (Iterator pl = plans.iterator(); pl.hasNext();) {
            TerminalCardConfig.PaymentPlan plan = (TerminalCardConfig.PaymentPlan) pl.next();
            // An installment row attaches only to the first plan whose id matches. Rows with no
            // matching plan are ignored.
            if (new Integer(data[0]).equals(plan.getId())) {
               TerminalCardConfig.PaymentPlanInstallments inst = getPaymentPlanInstallmentsInstance();
               inst.setInstallments(new Integer(data[1]));
               inst.setPaymentPlan(plan);
               inst.setSurcharge(new DecimalNumber(data[2]));
               plan.getInstallments().add(inst);
               logger.debug(trace+"inst. "+inst.getInstallments()+" charg="+inst.getSurcharge()
                           +" tender="+inst.getPaymentPlan().getTerminalTenderConfiguration().getId());
               found = true;
               break;   // inst added
            }
         }
         if (found) break;
      }
   }
   return true;
}

/**
* Method for overload to process the extended fields (characteristic of the current terminal or chain)
* @param toTenderCfg
* @param data
*/
protected void processExtendedTerminalTenderFields(TerminalTenderConfig toTenderCfg, String[] data){
   // nothing in standard base version
   return;
}

/**
 * It will load the check digit conditions for keyed and scanned labels.
 *
 * @param so the store options where put these configuration data
 * @param opts table of store options where to read data
 * @param trace prefix for log messages
 */
protected void loadBarcodeCheckDigitCondition(final StoreOptions so, final Options opts, final String trace) {
   so.setItemEntryKeyedCheckDigit(Options.isEnabled(opts.getParam("CHKDIGIT_KEYED_LABELS")));
   so.setItemEntryScannCheckDigit(Options.isEnabled(opts.getParam("CHKDIGIT_SCANNED_LABELS")));
   logger.debug(trace+"checkDigit in labels keyed="+so.getItemEntryKeyedCheckDigit()+" scanned="+so.getItemEntryScannCheckDigit());
}

/**
* It will load the store option records that contain the barcodes associated
* to the label printed from the scale.
*
*/
protected boolean loadStoreBarcodeFormats (StoreOptions so, List soFields, Options opts, String trace) {
   List barcodeFormats = new ArrayList();
   int formats = 0;
   // Scale barcode records are 48..53. Record 48 starts with a 4-field header whose field 0 holds
   // the expected format count.
   for (int recNbr = 48; recNbr <= 53; recNbr++) {
       // read store option record for bilancia
       int rc = FileManager.getInstance().readRandom("SOPTS", recNbr, soFields);
       // Any read error discards all formats and leaves so unchanged.
       if (rc != 0) return false;   // stop if file error

       // manage first record. Take bilance model
       int skip = 0;
       if (recNbr == 48) {
           formats = getFieldInt(soFields, 0); // take bilance type
           // skip header information
           skip = 4;
       }

       // parse and store barcode information, max 5 formats per record
       for (int i=0; i < 5; i++) {
           // Each format takes 5 fields: descriptor, length, family, format, item key. With the
           // header in record 48, format 0 uses fields 4..8. In later records, format 1 uses
           // fields 5..9.
           int codeLen = getFieldInt(soFields, i*5 + skip + 1);
           // A length of zero or less marks an unused slot.
           if (codeLen <= 0) continue; // nothing on non-defined bilance
           // configure barcode
           StoreBarcodeConfig sbc = getStoreBarcodeConfigInstance();
           // Ids are sequential from 0 across all records.
           sbc.setId(new Integer(barcodeFormats.size()));
           sbc.setLength(new Integer(codeLen));
           sbc.setDescriptor(getField(soFields, i*5 + skip));
           sbc.setFamily(getField(soFields, i*5 + skip + 2));
           sbc.setFormat(getField(soFields, i*5 + skip + 3));
           sbc.setItemKey(getField(soFields, i*5 + skip + 4));
           barcodeFormats.add(sbc);

           logger.debug(trace+"label "+sbc.getId()+" symb="+sbc.getFamily()
              +" len="+sbc.getLength()+" pattern:"+sbc.getFormat()+" key:"+sbc.getItemKey()+" descr:"+sbc.getDescriptor());
       }
       // if no other record, complete!
       if (barcodeFormats.size() == formats) break;
   }
   // set barcodes
   so.setBarcodeFormats(barcodeFormats);
   return true;
}

/**
 * It will load the configured parameters for limit of transactions at store level.
 * Subclasses can take them from different configuration files.
 *
 * @param so the store options where put these configuration data
 * @param opts the options where read configuration data
 */
protected void loadStoreTransactionsLimits (StoreOptions so, Options opts) {
   // 100000000 * 1d gives the double value 1.0E8.
   so.setFirstTicketLimitParameter(100000000 * 1d);
   so.setSecondTicketLimitParameter(100000000 * 1d);   // with customer: the same default, read by CheckExceedLimitRule
}

/** It will load the configured parameters for limit of transactions at terminal level.
 * Subclasses can take them from different configuration files.
 *
 * @param to the terminal options where put these configuration data
 * @param opts the options where read configuration data
 */
protected void loadTerminalTransactionsLimits (TerminalOptions to, Options opts) {
   to.setMaxSuspendedTransactionsNumberParameter(new Integer(10));
   to.setPrintingTicketAmountLimit(new DecimalNumber("100000000", 2));
   to.setPrintingInvoiceAmountLimit(new DecimalNumber("100000000", 2)); 
}

protected void loadTerminalAllowedTransactions (TerminalOptions to, Options opts) {
   // Transactions
   ArrayList trxs = new ArrayList();
   String table = "TRX_TYPES";
   int rows = opts.getTableRows(table);
   for (int row=0; row < rows; row++) {
      String data[] = opts.getRow(table, row, 13);
      TransactionTypeConfiguration trxCfg = getTransactionTypeConfigurationInstance();
      trxCfg.setId(new Integer(data[0]));
      trxCfg.setType(new Integer(data[1]));
      // The literal text "null", in any case, leaves optional columns unset.
      if (!"null".equalsIgnoreCase(data[2])) trxCfg.setIdParent(new Integer(data[2]));
      if (!"null".equalsIgnoreCase(data[3])) trxCfg.setIdTerminalsGroup(new Integer(data[3]));
      trxCfg.setEnabled(Options.isEnabled(data[4]));
      trxCfg.setOptionNumber(new Integer(data[5]));
      trxCfg.setDiscountsAllowed(Options.isEnabled(data[6]));
      trxCfg.setReturnsAllowed(Options.isEnabled(data[7]));
      trxCfg.setItemsVoidingAllowed(Options.isEnabled(data[8]));
      trxCfg.setTransactionVoidingAllowed(Options.isEnabled(data[9]));
      trxCfg.setTransactionSuspensionAllowed(Options.isEnabled(data[10]));
      trxCfg.setTransactionWithLoyaltyCustomerAllowed(Options.isEnabled(data[11]));
      if (!"null".equalsIgnoreCase(data[12])) trxCfg.setRequiredRole(data[12]);
      // add configured transaction
      trxs.add(trxCfg);
   }
   to.setAllowedTransactions(trxs);
}


/** Another subclass can override this function to
* read some further store options. Nothing is loaded in the base version.
*
* @param so the store options where put these configuration data
* @param opts the options where read configuration data
*/
protected void loadOtherStoreOptions (StoreOptions so, Options opts) {

}

/** Another subclass can override this function to
 * read some further terminal options. Nothing is loaded in the base version.
 *
 * @param to the terminal options where put these configuration data
 * @param opts the options where read configuration data
 */
protected void loadOtherTerminalOptions(final TerminalOptions to,
      final Options opts) {

}


/**
 * Set the tendertype descriptor or id from string keyword.
 * @param type
 */
TenderType getTenderType(String type) {
   TenderType tt = getTenderTypeInstance();
   // Any keyword not listed, including null, maps to type 1 (cash).
   if ("card".equalsIgnoreCase(type)) tt.setId(new Integer(4));
   else if ("check".equalsIgnoreCase(type)) tt.setId(new Integer(2));
   else if ("coupon".equalsIgnoreCase(type)) tt.setId(new Integer(3));
   else if ("cod".equalsIgnoreCase(type)) tt.setId(new Integer(5));
   else tt.setId(new Integer(1)); // unknown set as cash
   tt.setDescriptor(type);
   tt.setDisabled(false);
   return tt;
}

/**
 * Read the terminal options (configuration record)requested.
 * @param rec Record id to read
 * @return true on succes read or false on failure
 */
boolean readTerminalOptions (int rec, final List toFields) {
   // already read?
   if (rec == toRecNbr) return true;
   // Resetting first means a failed read never leaves a stale record marked as current.
   toRecNbr = INVALID; // reset configuration when fails
   // open terminal port access once
   if (toAccessName == null) toAccessName = "TOPTS:"+Utils.pad0(String.valueOf(terminal.getId()), 3);
   int rc = FileManager.getInstance().readRandom (toAccessName, rec, toFields);
   // When the terminal's own file is missing (-5), the reader falls back to the shared "TOPTS:000"
   // file. That name is then kept for later reads in the same load.
   if (rc == -5) {   // missing file
      // This stops the lookup from retrying the standard file endlessly.
      if (toAccessName.endsWith("000")) return false; // already searched for standard
      toAccessName = "TOPTS:000"; // search for standard configuration
      rc = FileManager.getInstance().readRandom (toAccessName, rec, toFields);
   }
   if (rc != 0) return false;
   // record read
   toRecNbr = rec;
   return true;
}

//generalities to simplify internal use
String getField (final List list, int fld) {
   return (String) list.get(fld);
}

int getFieldInt(final List list, int fld) {
   // A non-numeric field throws NumberFormatException. The load then fails through the catch in
   // loadOptions.
   return new Integer(getField(list, fld)).intValue();
}

//================ RETAIL MODEL THINGS INSTANCE METHODS ===========================

 protected OperatorSessionId getOperatorSessionIdInstance() {
   return new OperatorSessionId();
}

 protected Terminal getTerminalInstance() {
   return  new Terminal();
}

 protected SerializedOptions getSerializedOptionsInstance() {
   return new SerializedOptions();
}

 protected OperatorSession getOperatorSessionInstance() {
   return new OperatorSession();
}

 protected StoreOptions getStoreOptionsInstance() {
   return new StoreOptions();
}

 protected TerminalOptions getTerminalOptionsInstance() {
   return new TerminalOptions();
}


protected MerchandiseHierarchyGroup getMerchandiseHierarchyGroupInstance() {
   return new MerchandiseHierarchyGroup();
}

protected ItemIVAType getItemIVATypeInstance() {
   return new ItemIVAType();
}

protected StoreCardConfig.CardPrefix getCardPrefixInstance() {
   return new StoreCardConfig.CardPrefix();
}

protected Tender getTenderInstance() {
   return new Tender();
}

protected TerminalCardConfig.PaymentPlan getPaymentPlanInstance() {
   return new TerminalCardConfig.PaymentPlan();
}

protected TerminalTenderConfig getTerminalTenderConfigInstance() {
   // inside the base we don't manage card
   return new TerminalTenderConfig();
}

protected TerminalTenderConfig getTerminalCardConfigInstance() {
   // inside the card we will manage the card
   return new TerminalCardConfig();
}

protected StoreTenderConfig getStoreCashOnDeliveryConfigInstance() {
   return new StoreCashOnDeliveryConfig();
}

protected StoreTenderConfig getStoreCouponConfigInstance() {
   return new StoreCouponConfig();
}

protected StoreTenderConfig getStoreCheckConfigInstance() {
   return new StoreCheckConfig();
}

protected StoreTenderConfig getStoreCardConfigInstance() {
   return new StoreCardConfig();
}

protected StoreTenderConfig getStoreCashConfigInstance() {
   return new StoreCashConfig();
}

protected TerminalCardConfig.PaymentPlanInstallments getPaymentPlanInstallmentsInstance() {
   return new TerminalCardConfig.PaymentPlanInstallments();
}

protected StoreBarcodeConfig getStoreBarcodeConfigInstance() {
   return new StoreBarcodeConfig();
}

protected TransactionTypeConfiguration getTransactionTypeConfigurationInstance() {
   return new TransactionTypeConfiguration();
}

protected TenderType getTenderTypeInstance() {
   return new TenderType();
}

public void setTerminal(Terminal terminal) {
   this.terminal = terminal;
}

}
