package com.norvimex.bridge.bcore;

import com.norvimex.bridge.bcore.entities.OptionDepartment;
import com.norvimex.bridge.bcore.entities.UserExit;
import com.norvimex.bridge.bcore.entities.configuration.FrankingFormat;
import com.norvimex.bridge.bcore.entities.configuration.PrintingParam;
import com.norvimex.bridge.bcore.entities.configuration.StoreCardConfig;
import com.norvimex.bridge.bcore.entities.configuration.StoreCashConfig;
import com.norvimex.bridge.bcore.entities.configuration.StoreCheckConfig;
import com.norvimex.bridge.bcore.entities.configuration.StoreCouponConfig;
import com.norvimex.bridge.bcore.entities.configuration.StoreTenderConfig;
import com.norvimex.bridge.bcore.entities.configuration.TransactionTypeConfiguration;
import com.norvimex.fwk.config.systemProperties.impl.ConfigurationValue;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.SerializationUtils;
import org.hibernate.collection.PersistentCollection;

/**
 * Class util para el manejo de las opciones de configuracion de un terminal.
 *
 *
 */
public class TerminalOptionsUtil implements Serializable {

    /**
     * Deep-copies the graph by serialization, then swaps any Hibernate persistent collections in
     * the copy for plain ArrayLists so the result no longer depends on the session that loaded the
     * original.
     */
    public static Serializable replicate(Serializable serializable) {
        Serializable copy = (Serializable) SerializationUtils.clone(serializable);
        fixCollections(copy);
        return copy;
    }

    /**
     * Reemplaza recursivamente las colecciones persistentes de Hibernate por ArrayList
     * usando los getters y setters publicos de colecciones.
     *
     * @param object objeto a recorrer
     */
    private static void fixCollections(Object object){
        // A class obtained from getClass() on an object is never primitive, so this check never
        // returns early; null values reaching this method would fail on getClass() before it.
        if (object.getClass().isPrimitive()){
            return;
        }
        Class clazz = object.getClass();
        Map setMethods = new HashMap();
        List collectionGetterMethods = new ArrayList();
        // Walks up the hierarchy only while the class is still Serializable, so getters and
        // setters declared in a non-serializable superclass are not collected.
        while ((serializableClass != null
            ? serializableClass
            : (serializableClass = TerminalOptionsUtil.class$("java.io.Serializable"))).isAssignableFrom(clazz)){
            Method[] methods = clazz.getDeclaredMethods();
            for (int i = 0; i < methods.length; i++) {
                Method method = methods[i];
                int modifiers = method.getModifiers();
                // Only public instance methods are considered; the later invoke calls would fail
                // on inaccessible methods.
                if (!Modifier.isPublic(modifiers) || Modifier.isStatic(modifiers)){
                    continue;
                }
                // A collection getter is a public method named get* with no parameters whose
                // return type is a Collection or a subtype of it.
                if (method.getName().startsWith("get") && (
                        collectionClass != null
                            ? collectionClass
                            : (collectionClass = TerminalOptionsUtil.class$("java.util.Collection"))).isAssignableFrom(method.getReturnType()) && method.getParameterTypes().length == 0){
                    collectionGetterMethods.add(method);
                }else if (method.getName().startsWith("set") && method.getParameterTypes().length == 1 && (
                        collectionClass != null
                            ? collectionClass
                            : (collectionClass = class$("java.util.Collection"))).isAssignableFrom(method.getParameterTypes()[0])){
                    // Setters are keyed by name alone, so if overloaded collection setters share a
                    // name, the one seen last in the walk is kept.
                    setMethods.put(method.getName(),method);
                }
            }
            // Subclass methods are seen first, but a superclass setter with the same name
            // overwrites the subclass entry in setMethods.
            clazz = clazz.getSuperclass();
        }
        Iterator iterator = collectionGetterMethods.iterator();
        while (iterator.hasNext()){
            Method read = (Method) iterator.next();
            try{
                // Any exception thrown by the getter arrives here wrapped in
                // InvocationTargetException and is rethrown as RuntimeException.
                Collection collection = (Collection) read.invoke(object,null);
                if (collection instanceof PersistentCollection){
                    // Derives the setter name by changing the first "g" to "s", which is the
                    // leading letter because the name starts with "get"; for example getPrefixes
                    // becomes setPrefixes.
                    String setterMethodName = read.getName().replaceFirst("g","s");
                    Method method = (Method) setMethods.get(setterMethodName);
                    // Without a matching setter the persistent collection stays in place, but its
                    // elements are still visited below.
                    if (method != null){
                        // The ArrayList copy keeps the iteration order of the persistent
                        // collection; Set-typed properties would receive a List here.
                        collection = new ArrayList(collection);
                        method.invoke(object,new Object[]{collection});
                    }
                }
                // Elements are visited recursively; a cycle between elements has no guard and
                // would recurse until the stack overflows.
                Iterator iterator1 = collection != null
                    ? collection.iterator()
                    : null;
                while (iterator1 != null && iterator1.hasNext()){
                    Object value = iterator1.next();
                    fixCollections(value);
                }
            }catch (IllegalAccessException e){
                throw new RuntimeException(e);
            }catch (InvocationTargetException e){
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Cached Class objects, filled lazily by class$; unsynchronized, so concurrent first use may
     * look them up twice with the same result.
     */
    static Class serializableClass;
    static Class collectionClass;

    /**
     * Permite comparar dos ConfigurationValue que tienen un valor de old y new
     * valores. Consulta si el new value de la primera es distinto
     * al de la segunda.
     *
     * @param cvOriginal  ConfigurationValue A.
     * @param cvNew ConfigurationValue B.
     * @return boolean indicando si son o no diferentes.
     */
    public static boolean areDiferents(final ConfigurationValue cvOriginal, final ConfigurationValue cvNew) {
        // Only the new values are compared. A null original or a null original new value counts as
        // different, and cvNew must not be null when cvOriginal has a non-null new value.
        return cvOriginal == null ||
                cvOriginal.getNewValue() == null ||
                !cvOriginal.getNewValue().equals(cvNew.getNewValue());
    }

    /**
     * Permite violcar mediante un merge dos ConfiguracionValue.
     *
     * @param cvSave ConfigurationValue original, donde se va a pegar el new value.
     * @param cvNew  ConfigurationValue nuevos valores a setear.
     * @return boolean indicando si se aplicaron los cambios o no.
     */
    public static boolean merge(final ConfigurationValue cvSave, final ConfigurationValue cvNew) {
        // cvNew.getSystemProperty() must be non-null whenever the values differ, because its id is
        // read without a check.
        if (areDiferents(cvSave, cvNew)) {
            cvSave.setOldValue(cvNew.getOldValue());
            cvSave.setNewValue(cvNew.getNewValue());
            cvSave.setSystemProperty(cvNew.getSystemProperty());
            cvSave.setSystemPropertyId(cvNew.getSystemProperty().getId());
            return true;
        } else {
            return false;
        }
    }

    /**
     * Compara dos transactionTypes y retorna true si son diferentes
     *
     *
     * @param ttcOriginal TransactionTypeConfiguration original A
     * @param ttcNew      TransactionTypeConfiguration alterada B
     * @return boolean
     */
    public static boolean areDifferent(final TransactionTypeConfiguration ttcOriginal,final TransactionTypeConfiguration ttcNew) {
        // ttcNew and both option numbers must be non-null when ttcOriginal is non-null; intValue()
        // unboxes them.
        return ttcOriginal == null ||
                ttcNew.isEnabled() != ttcOriginal.isEnabled() ||
                ttcNew.getOptionNumber().intValue() != ttcOriginal.getOptionNumber().intValue() ||
                ttcNew.isDiscountsAllowed() != ttcOriginal.isDiscountsAllowed() ||
                ttcNew.isReturnsAllowed() != ttcOriginal.isReturnsAllowed() ||
                ttcNew.isItemsVoidingAllowed() != ttcOriginal.isItemsVoidingAllowed() ||
                ttcNew.isTransactionVoidingAllowed() != ttcOriginal.isTransactionVoidingAllowed() ||
                ttcNew.isTransactionSuspensionAllowed() != ttcOriginal.isTransactionSuspensionAllowed();
    }

    /**
     * Compara dos TTC setea los valores de la segunda en la primera.
     *
     * @param ttSave original A a guardar
     * @param ttcNew TransactionTypeConfiguration B con los nuevos valores
     * @return true si se guardaron los cambios
     */
    public static boolean merge(final TransactionTypeConfiguration ttSave, final TransactionTypeConfiguration ttcNew) {
        if (areDifferent(ttSave, ttcNew)) {
            ttSave.setEnabled(ttcNew.isEnabled());
            ttSave.setOptionNumber(ttcNew.getOptionNumber());
            ttSave.setDiscountsAllowed(ttcNew.isDiscountsAllowed());
            ttSave.setReturnsAllowed(ttcNew.isReturnsAllowed());
            ttSave.setItemsVoidingAllowed(ttcNew.isItemsVoidingAllowed());
            ttSave.setTransactionVoidingAllowed(ttcNew.isTransactionVoidingAllowed());
            ttSave.setTransactionSuspensionAllowed(ttcNew.isTransactionSuspensionAllowed());
            return true;
        } else {
            return false;
        }
    }

    /**
     * Compara dos OptionDepartment y retorna true si son diferentes.
     *
     *
     * @param odOriginal OptionDepartment
     * @param odNew      OptionDepartment
     * @return boolean
     */
    public static boolean areDifferent(final OptionDepartment odOriginal, final OptionDepartment odNew) {
        // A null field in the new object never counts as a change, so a null cannot be used to
        // clear a value that the original has set.
        return odOriginal == null ||
                (odNew.getCommand() != null &&
                        !odNew.getCommand().equals(odOriginal.getCommand())) ||
                (odNew.getItem() != null &&
                        !odNew.getItem().equals(odOriginal.getItem()));
    }


    /**
     * Compara dos OptionDepartment y setea los valores de la segunda en la primera
     *
     * @param odSave OptionDepartment original A a guardar
     * @param odNew  OptionDepartment con los nuevos valores
     * @return true si se guardaron los cambios
     */
    public static boolean merge(final OptionDepartment odSave, final OptionDepartment odNew) {
        // Once any field differs, both fields are copied, including nulls from odNew.
        if (areDifferent(odSave, odNew)) {
            odSave.setCommand(odNew.getCommand());
            odSave.setItem(odNew.getItem());
            return true;
        } else {
            return false;
        }
    }

    /**
     * Comparador de objetos franking Format.
     *
     * @param original FrankingFormat A
     * @param ffNew    FrankingFormat B
     * @return boolean
     */
    public static boolean areDifferent(final FrankingFormat original, final FrankingFormat ffNew) {
        // The description test appears twice; the result equals checking description and format
        // once each.
        return original == null ||
                (ffNew.getDescription() != null &&
                        !ffNew.getDescription().equals(original.getDescription())) ||
                (ffNew.getFormat() != null &&
                        !ffNew.getFormat().equals(original.getFormat())) ||
                (ffNew.getDescription() != null &&
                        !ffNew.getDescription().equals(original.getDescription()));
    }

    /**
     * Compara dos FF y setea los valores de la segunda en la primera
     *
     * @param ffSave FrankingFormat original A a guardar
     * @param ffNew  FarnkingFormat con los nuevos valores
     * @return true si se guardaron los cambios
     */
    public static boolean merge(final FrankingFormat ffSave, final FrankingFormat ffNew) {
        if (areDifferent(ffSave, ffNew)) {
            ffSave.setDescription(ffNew.getDescription());
            ffSave.setFormat(ffNew.getFormat());
            return true;
        } else {
            return false;
        }
    }


    /**
     * Compara dos UserExit y retorna true si son diferentes.
     *
     *
     * @param original UserExit
     * @param ueNew    UserExit
     * @return boolean
     */
    public static boolean areDifferent(final UserExit original, final UserExit ueNew) {
        // Only the active flag decides; differences in bean id, category or type alone do not
        // trigger the merge below.
        return original == null ||
                (ueNew.getActive() != null &&
                        !ueNew.getActive().equals(original.getActive()));
    }

    /**
     * Compara dos UE y setea los valores de la segunda en la primera
     *
     * @param ueSave UserExit original A a guardar
     * @param ueNew  UserExit con los nuevos valores
     * @return true si se guardaron los cambios
     */
    public static boolean merge(final UserExit ueSave, final UserExit ueNew) {
        // All four fields are copied once active differs, including fields that were never
        // compared.
        if (areDifferent(ueSave, ueNew)) {
            ueSave.setActive(ueNew.getActive());
            ueSave.setBeanId(ueNew.getBeanId());
            ueSave.setCategory(ueNew.getCategory());
            ueSave.setType(ueNew.getType());
            return true;
        } else {
            return false;
        }
    }

    /**
     * Compara dos PrintParam y retorna true si son diferentes.
     *
     * @param original PrintingParam
     * @param ppNew    PrintingParam
     * @return boolean
     */
    public static boolean areDifferent(final PrintingParam original, final PrintingParam ppNew) {
        // Id and station are not compared, so a change limited to them returns false and is not
        // merged.
        return original == null ||
                (ppNew.getLineFeeds() != original.getLineFeeds()) ||
                ppNew.isBoldFlag() != original.isBoldFlag() ||
                ppNew.isPrintFlag() != original.isPrintFlag();
    }

    /**
     * Compara dos Print Params y setea los valores de la segunda en la primera.
     *
     * @param ppSave PrintingParam original A a guardar
     * @param ppNew  PrintingParam con los nuevos valores
     * @return true si se guardaron los cambios
     */
    public static boolean merge(final PrintingParam ppSave, final PrintingParam ppNew) {
        if (areDifferent(ppSave, ppNew)) {
            ppSave.setBoldFlag(ppNew.isBoldFlag());
            ppSave.setIdParam(ppNew.getIdParam());
            ppSave.setLineFeeds(ppNew.getLineFeeds());
            ppSave.setPrintFlag(ppNew.isPrintFlag());
            ppSave.setStation(ppNew.getStation());
            return true;
        } else {
            return false;
        }
    }

    /**
     * Compara dos StoreTenderConfig accediendo a sus miembros, si el original es null se consideran diferentes.
     * Si son instancias de una subclase en particular compara tambien sus atributos particulares.
     *
     * @param cvOriginal StoreTenderConfig A
     * @param cvNew      StoreTenderConfig B
     * @return true si son diferentes
     */
    public static boolean areDifferent(final StoreTenderConfig cvOriginal, final StoreTenderConfig cvNew) {
        // The subtype blocks below compare fields only when both arguments are the same subtype;
        // with mixed subtypes only the supervisor flag counts.
        boolean areDifferent = false;

        areDifferent = cvOriginal == null;

        // When cvOriginal is null the short-circuit skips this dereference; each later block is
        // then skipped too, because null fails instanceof.
        areDifferent = areDifferent || cvOriginal.isSupervisorAuthorizationRequired() != cvNew.isSupervisorAuthorizationRequired();

        if (cvOriginal instanceof StoreCardConfig && cvNew instanceof StoreCardConfig) {

            // Nullable card fields count as changed only when the new value is non-null; prefix
            // lists are compared by the fields merge copies.
            areDifferent = areDifferent ||
                    ((StoreCardConfig) cvNew).getCvcLength() != null &&
                            !((StoreCardConfig) cvNew).getCvcLength()
                                    .equals(((StoreCardConfig) cvOriginal).getCvcLength()) ||
                            ((StoreCardConfig) cvNew).isCvcRequired() != ((StoreCardConfig) cvOriginal).isCvcRequired() ||
                            ((StoreCardConfig) cvNew).isEffectiveDateRequired() != ((StoreCardConfig) cvOriginal).isEffectiveDateRequired() ||
                            ((StoreCardConfig) cvNew).isLastDigitsInputRequired() != ((StoreCardConfig) cvOriginal).isLastDigitsInputRequired() ||
                            ((StoreCardConfig) cvNew).isManualInputAllowed() !=
                                    ((StoreCardConfig) cvOriginal).isManualInputAllowed() ||
                            ((StoreCardConfig) cvNew).getMaxOfflineAmount() != null &&
                                    !((StoreCardConfig) cvNew).getMaxOfflineAmount()
                                            .equals(((StoreCardConfig) cvOriginal).getMaxOfflineAmount()) ||
                            ((StoreCardConfig) cvNew).getMaxOnlineAmount() != null &&
                                    !((StoreCardConfig) cvNew).getMaxOnlineAmount()
                                            .equals(((StoreCardConfig) cvOriginal).getMaxOnlineAmount()) ||
                            ((StoreCardConfig) cvNew).getMinOnlineAmount() != null &&
                                    !((StoreCardConfig) cvNew).getMinOnlineAmount()
                                            .equals(((StoreCardConfig) cvOriginal).getMinOnlineAmount()) ||
                            ((StoreCardConfig) cvNew).isMustControlDueDate() != ((StoreCardConfig) cvOriginal).isMustControlDueDate() ||
                            ((StoreCardConfig) cvNew).isMustControlVerificatorDigit() !=
                                    ((StoreCardConfig) cvOriginal).isMustControlVerificatorDigit() ||
                            ((StoreCardConfig) cvNew).isOfflineAllowed() != ((StoreCardConfig) cvOriginal).isOfflineAllowed() ||
                            ((StoreCardConfig) cvNew).isPinRequired() != ((StoreCardConfig) cvOriginal).isPinRequired() ||
                            arePrefixesDifferent(((StoreCardConfig) cvNew).getPrefixes(), ((StoreCardConfig) cvOriginal).getPrefixes());

        }

        if (cvOriginal instanceof StoreCouponConfig && cvNew instanceof StoreCouponConfig) {

            // Coupon prefix lists are compared too, since merge copies them.
            areDifferent = areDifferent ||
                    ((StoreCouponConfig) cvNew).isAmountRequired() != ((StoreCouponConfig) cvOriginal).isAmountRequired() ||
                            ((StoreCouponConfig) cvNew).getNumberLength() != null &&
                            !((StoreCouponConfig) cvNew).getNumberLength().equals(((StoreCouponConfig) cvOriginal).getNumberLength()) ||
                            ((StoreCouponConfig) cvNew).getPrefixLength() != null &&
                            !((StoreCouponConfig) cvNew).getPrefixLength().equals(((StoreCouponConfig) cvOriginal).getPrefixLength()) ||
                            ((StoreCouponConfig) cvNew).isSerialNumberRequired() != ((StoreCouponConfig) cvOriginal).isSerialNumberRequired() ||
                            ((StoreCouponConfig) cvNew).getVerificationAlgorithm() != null &&
                            !((StoreCouponConfig) cvNew).getVerificationAlgorithm()
                                    .equals(((StoreCouponConfig) cvOriginal).getVerificationAlgorithm()) ||
                            arePrefixesDifferent(((StoreCouponConfig) cvNew).getPrefixes(), ((StoreCouponConfig) cvOriginal).getPrefixes());

        }

        if (cvOriginal instanceof StoreCheckConfig && cvNew instanceof StoreCheckConfig) {
            areDifferent = areDifferent ||
                    ((StoreCheckConfig) cvNew).isBankRequired() != ((StoreCheckConfig) cvOriginal).isBankRequired() ||
                            ((StoreCheckConfig) cvNew).isIssueDateRequired() != ((StoreCheckConfig) cvOriginal).isIssueDateRequired() ||
                            ((StoreCheckConfig) cvNew).isPrinterBandReadingEnabled() !=
                                    ((StoreCheckConfig) cvOriginal).isPrinterBandReadingEnabled() ||
                            ((StoreCheckConfig) cvNew).isSerialNumberRequired() != ((StoreCheckConfig) cvOriginal).isSerialNumberRequired();
        }

        if (cvOriginal instanceof StoreCashConfig && cvNew instanceof StoreCashConfig) {
            areDifferent = areDifferent ||
                    ((StoreCashConfig) cvNew).getCurrencySymbol() != null &&
                            !((StoreCashConfig) cvNew).getCurrencySymbol()
                                    .equals(((StoreCashConfig) cvOriginal).getCurrencySymbol()) ||
                            ((StoreCashConfig) cvNew).isForeignCurrency() != ((StoreCashConfig) cvOriginal).isForeignCurrency() ||
                            ((StoreCashConfig) cvNew).getForeignCurrencyQuoteFactor() != null &&
                                    !((StoreCashConfig) cvNew).getForeignCurrencyQuoteFactor()
                                            .equals(((StoreCashConfig) cvOriginal).getForeignCurrencyQuoteFactor());
        }

        return areDifferent;
    }


    /**
     * Compara dos StoreTenderConfig accediendo a sus miembros en su clase principal y si
     * son instancias de una subclase en particular compara tambien sus atributos particulares.
     * Si son diferentes los pisa.
     *
     * @param cvSave StoreTenderConfig
     * @param cvNew  StoreTenderConfig
     * @return boolean
     */
    public static boolean merge(final StoreTenderConfig cvSave, final StoreTenderConfig cvNew) {

        // A null cvSave counts as different, so cvSave must not be null here or the first setter
        // throws NullPointerException.
        if (areDifferent(cvSave, cvNew)) {

            cvSave.setSupervisorAuthorizationRequired(cvNew.isSupervisorAuthorizationRequired());

            if (cvSave instanceof StoreCardConfig && cvNew instanceof StoreCardConfig) {

                ((StoreCardConfig) cvSave).setCvcLength(((StoreCardConfig) cvNew).getCvcLength());
                ((StoreCardConfig) cvSave).setCvcRequired(((StoreCardConfig) cvNew).isCvcRequired());
                ((StoreCardConfig) cvSave).setEffectiveDateRequired(((StoreCardConfig) cvNew).isEffectiveDateRequired());
                ((StoreCardConfig) cvSave).setLastDigitsInputRequired(((StoreCardConfig) cvNew).isLastDigitsInputRequired());
                ((StoreCardConfig) cvSave).setManualInputAllowed(((StoreCardConfig) cvNew).isManualInputAllowed());
                ((StoreCardConfig) cvSave).setMaxOfflineAmount(((StoreCardConfig) cvNew).getMaxOfflineAmount());
                ((StoreCardConfig) cvSave).setMaxOnlineAmount(((StoreCardConfig) cvNew).getMaxOnlineAmount());
                ((StoreCardConfig) cvSave).setMinOnlineAmount(((StoreCardConfig) cvNew).getMinOnlineAmount());
                ((StoreCardConfig) cvSave).setMustControlDueDate(((StoreCardConfig) cvNew).isMustControlDueDate());
                ((StoreCardConfig) cvSave).setMustControlVerificatorDigit(((StoreCardConfig) cvNew).isMustControlVerificatorDigit());
                ((StoreCardConfig) cvSave).setOfflineAllowed(((StoreCardConfig) cvNew).isOfflineAllowed());
                ((StoreCardConfig) cvSave).setPinRequired(((StoreCardConfig) cvNew).isPinRequired());
                // Replaces the saved prefix list with fresh copies of the new prefixes, so no
                // prefix object is shared between the two configs.
                getPrefix(((StoreCardConfig) cvSave), ((StoreCardConfig) cvNew).getPrefixes());
            }
            if (cvSave instanceof StoreCouponConfig && cvNew instanceof StoreCouponConfig) {

                ((StoreCouponConfig) cvSave).setAmountRequired(((StoreCouponConfig) cvNew).isAmountRequired());
                ((StoreCouponConfig) cvSave).setNumberLength(((StoreCouponConfig) cvNew).getNumberLength());
                ((StoreCouponConfig) cvSave).setPrefixLength(((StoreCouponConfig) cvNew).getPrefixLength());
                ((StoreCouponConfig) cvSave).setSerialNumberRequired(((StoreCouponConfig) cvNew).isSerialNumberRequired());
                ((StoreCouponConfig) cvSave).setVerificationAlgorithm(((StoreCouponConfig) cvNew).getVerificationAlgorithm());
                // Same replacement for coupon prefixes; the new prefix list must not be null.
                getPrefix(((StoreCouponConfig) cvSave), ((StoreCouponConfig) cvNew).getPrefixes());
            }

            if (cvSave instanceof StoreCheckConfig && cvNew instanceof StoreCheckConfig) {
                ((StoreCheckConfig) cvSave).setBankRequired(((StoreCheckConfig) cvNew).isBankRequired());
                ((StoreCheckConfig) cvSave).setIssueDateRequired(((StoreCheckConfig) cvNew).isIssueDateRequired());
                ((StoreCheckConfig) cvSave).setPrinterBandReadingEnabled(((StoreCheckConfig) cvNew).isPrinterBandReadingEnabled());
                ((StoreCheckConfig) cvSave).setSerialNumberRequired(((StoreCheckConfig) cvNew).isSerialNumberRequired());
            }

            if (cvSave instanceof StoreCashConfig && cvNew instanceof StoreCashConfig) {
                ((StoreCashConfig) cvSave).setCurrencySymbol(((StoreCashConfig) cvNew).getCurrencySymbol());
                ((StoreCashConfig) cvSave).setForeignCurrency(((StoreCashConfig) cvNew).isForeignCurrency());
                ((StoreCashConfig) cvSave).setForeignCurrencyQuoteFactor(((StoreCashConfig) cvNew).getForeignCurrencyQuoteFactor());
            }

            return true;
        } else {
            return false;
        }
    }

    /**
     * Indica si dos objetos son o no iguales. Si ambos son null son iguales.
     *
     * @param a Object
     * @param b Object
     * @return boolean
     */
    public static final boolean areDifferent(final Object a, final Object b) {
        // Reference identity is checked first, so equals is skipped when both are the same object.
        if (a != null && b != null) {
            return a != b && !a.equals(b);
        } else {
            // Exactly one null gives true; two nulls give false.
            return !(a == null && b == null);
        }
    }

    /**
     * Compara dos listas de prefijos por los campos que copia merge (Prefix no define equals).
     */
    private static boolean arePrefixesDifferent(final List prefixesNew, final List prefixesOriginal) {
        if (prefixesNew == null || prefixesOriginal == null || prefixesNew.size() != prefixesOriginal.size()) {
            return areDifferent(prefixesNew, prefixesOriginal);
        }
        for (int i = 0; i < prefixesNew.size(); i++) {
            StoreTenderConfig.Prefix pNew = (StoreTenderConfig.Prefix) prefixesNew.get(i);
            StoreTenderConfig.Prefix pOriginal = (StoreTenderConfig.Prefix) prefixesOriginal.get(i);
            if (areDifferent(pNew.getRangeFrom(), pOriginal.getRangeFrom()) || areDifferent(pNew.getRangeTo(), pOriginal.getRangeTo())) {
                return true;
            }
            if (pNew instanceof StoreCardConfig.CardPrefix && pOriginal instanceof StoreCardConfig.CardPrefix) {
                StoreCardConfig.CardPrefix cNew = (StoreCardConfig.CardPrefix) pNew;
                StoreCardConfig.CardPrefix cOriginal = (StoreCardConfig.CardPrefix) pOriginal;
                if (cNew.getCardLength() != cOriginal.getCardLength() || cNew.getType() != cOriginal.getType()
                        || areDifferent(cNew.getEnabled(), cOriginal.getEnabled())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Clears the list in place rather than assigning a new one, so a collection already held by
     * the object, persistent or not, stays the same instance. Only rangeFrom and rangeTo are
     * copied.
     */
    private static void getPrefix(StoreCouponConfig storeCouponConfig, List prefixesNew) {

        // Clearing happens first, so if prefixesNew is the same list as the target, it is empty
        // before iteration and every prefix is lost.
        storeCouponConfig.getPrefixes().clear();

        Iterator it = prefixesNew.iterator();

        while (it.hasNext()) {
            StoreCouponConfig.CouponPrefix cpNew = (StoreCouponConfig.CouponPrefix) it.next();
            StoreCouponConfig.CouponPrefix cp = new StoreCouponConfig.CouponPrefix();

            cp.setRangeFrom(cpNew.getRangeFrom());
            cp.setRangeTo(cpNew.getRangeTo());

            storeCouponConfig.getPrefixes().add(cp);
        }
    }

    /**
     * Copies range, length, enabled and type into new CardPrefix objects, replacing the content of
     * the existing list in place.
     */
    private static void getPrefix(StoreCardConfig storeCardConfig, List prefixesNew) {

        // As with coupons, passing the target's own list clears it before it is read.
        storeCardConfig.getPrefixes().clear();
        Iterator it = prefixesNew.iterator();

        while (it.hasNext()) {
            StoreCardConfig.CardPrefix cpNew = (StoreCardConfig.CardPrefix) it.next();
            StoreCardConfig.CardPrefix cp = new StoreCardConfig.CardPrefix();
            cp.setRangeFrom(cpNew.getRangeFrom());
            cp.setRangeTo(cpNew.getRangeTo());
            cp.setCardLength(cpNew.getCardLength());
            cp.setEnabled(cpNew.getEnabled());
            cp.setType(cpNew.getType());

            storeCardConfig.getPrefixes().add(cp);
        }
    }

    /**
     * Resolves a class by name; failure is rethrown as NoClassDefFoundError with the original
     * exception as cause.
     */
    static Class class$(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }
}
