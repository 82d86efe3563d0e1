/*
 * Works out which outcome key an operator session should resume with, based on the transaction
 * serialized in that session. getForResuming reads the session's serialized transaction and
 * branches on its runtime class. It then branches on the transaction's type and additional subtype
 * to pick one of the OutcomeKeys strings. A session with nothing serialized gives SELECTING, while
 * a transaction that matches no rule gives null or an empty string, depending on its class. The
 * class holds no state besides its logger and cannot be instantiated.
 */
package com.norvimex.bridge.liverpool.bcore.business.util;

import static com.norvimex.bridge.liverpool.bcore.business.util.OutcomeKeys.*;

import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class OutcomeHelperLiverpool {

  private static final Logger logger = LoggerFactory.getLogger(OutcomeHelperLiverpool.class);

  /**
   * The private constructor, together with the final class, means nothing can create or extend an
   * instance, so the class is reached only through its static method.
   */
  private OutcomeHelperLiverpool() {
  }

  /**
   * Maps the session's serialized transaction to an outcome key, and the session itself must be
   * non-null because it is dereferenced unguarded. Three different results can mean that no
   * specific match was found. SELLING is not one of them: SELECTING comes back when nothing is
   * serialized, or for a payment-on-account ticket with an unknown subtype. Null comes back for a
   * ticket missing its type or subtype, for an unlisted ticket subtype, or for any other
   * transaction class. The empty string comes back for an unmatched TransactionLiverpool.
   */
  public static String getForResuming(final OperatorSession session) {
    // The variable is declared final with no initializer, so the compiler checks that every branch
    // below assigns it exactly once, and a new branch that forgets to set it will not compile.
    final String outcome;
    if (session.getSerializedTransaction() != null) {
      final Transaction tx = session.getSerializedTransaction().getTransaction();
      // TicketLiverpool is tested before TransactionLiverpool, so any object that is a
      // TicketLiverpool takes this branch even if it would also pass the later instanceof test.
      if (tx instanceof TicketLiverpool) {
        // Tickets
        TicketLiverpool ticket = (TicketLiverpool) tx;

        // A ticket needs both its type and its additional subtype for any mapping. If either is
        // null, the method returns null at once, and that early return skips the log line at the
        // end.
        if (ticket.getAdditionalSubType() != null
            && ticket.getType() != null) {

          // The ticket's type is checked first, and payment-on-account and cancel tickets choose
          // by subtype only within their own group. For example, a cancel ticket whose subtype is
          // SALE_NORMAL yields CANCEL, not SELLING_NORMAL.
          if (ticket.getType().is(TransactionSubtype.PAYMENT_ON_ACCOUNT)) {
            if (ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.PAYMENT_TOTAL_CARD)) {
              outcome = PAYMENT_TOTAL_CARD;
            } else if (ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.PAYMENT_SEGMENT_CARD)) {
              outcome = PAYMENT_SEGMENT_CARD;
            } else if (ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SERVICES_PAYMENT_AND_EXTERNAL_CARDS)) {
              outcome = SERVICES_PAYMENT_AND_EXTERNAL_CARDS;
            } else {
              // A payment-on-account ticket with any other subtype falls back to SELECTING rather
              // than null.
              outcome = SELECTING;
            }
          } else if (ticket.getType().is(TransactionSubtypeLiverpool.CANCEL_TRANSACTION)) {
            if (ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.CANCEL_RECOGIDO)) {
              outcome = CANCEL_RECOGIDO;
            } else if (ticket.getAdditionalSubType()
                .is(TransactionSubtypeLiverpool.CANCEL_REFUND_SOMS_LLEVA_DEVUELVE)) {
              outcome = CANCEL_REFUND_SOMS_LLEVA_DEVUELVE;
            } else if (ticket.getAdditionalSubType()
                .is(TransactionSubtypeLiverpool.CANCEL_SALE_SOMS_LLEVA_DEVUELVE)) {
              // The CANCEL_SALE subtype maps to the CANCEL_SELLING key, and key names here do not
              // always mirror subtype names, so check each pair.
              outcome = CANCEL_SELLING_SOMS_LLEVA_DEVUELVE;
            } else {
              // A cancel ticket whose subtype matches none of the three cancel variants above gets
              // the plain CANCEL key.
              outcome = CANCEL;
            }
          } else if (ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_NORMAL)) {
            outcome = SELLING_NORMAL;
          } else if (ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_GIFTS_PLAN)) {
            outcome = SELLING_GIFTS_PLAN;
          } else if (ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.PACKAGE)) {
            outcome = SELLING_PACKAGE;
          } else if (ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_SOMS)) {
            outcome = SELLING_SOMS;
          } else if (ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_OPTICA)) {
            outcome = SELLING_OPTICA;
          } else if (ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_DULCERIA)) {
            outcome = SELLING_DULCERIA;
          } else if (ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_RESTAURANTE)) {
            outcome = SELLING_RESTAURANTE;
          } else if (ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_GARANTIA)) {
            outcome = SELLING_GARANTIA;
          } else if (ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_VW)) {
            outcome = SELLING_VW;
          } else if (ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_MONEDERO)) {
            outcome = SELLING_MONEDERO;
          } else if (ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.REFUND_NORMAL)) {
            outcome = REFUND_NORMAL;
          } else if (ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.REFUND_SOMS)) {
            outcome = REFUND_SOMS;
          } else if (ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.REFUND_OPTICA)) {
            outcome = REFUND_OPTICA;
          } else if (ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.REFUND_GIFTS_PLAN)) {
            outcome = REFUND_GIFTS_PLAN;
          } else if (ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_CENTRO_DISENO_INTERIORES)) {
            // SALE_CENTRO_DISENO_INTERIORES maps to SELLING_DESING_CENTER, whose value is
            // sellingCentroDiseno.
            outcome = SELLING_DESING_CENTER;
          } else if (ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.REFUND_CENTRO_DISENO_INTERIORES)) {
            outcome = REFUND_DESING_CENTER;
          } else if (ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.REFUND_SOMS_LLEVA_DEVUELVE)) {
            outcome = REFUND_SOMS_LLEVA_DEVUELVE;
          } else if (ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_SOMS_LLEVA_DEVUELVE)) {
            outcome = SELLING_SOMS_LLEVA_DEVUELVE;
          } else if (ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_DESAYUNO_EMPLEADO)) {
            outcome = SELLING_DESAYUNO_EMPLEADO;
          } else if (ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_SASTRERIA)) {
            outcome = SELLING_SASTRERIA;
          } else if (ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.REFUND_SASTRERIA)) {
            outcome = REFUND_SASTRERIA;
          } else if (ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.REPARACION_RELOJES)) {
            outcome = REPARACION_RELOJES;
          } else if (ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_TIEMPO_AIRE)) {
            outcome = SELLING_TIEMPO_AIRE;
          } else if (ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_INSTITUTIONAL)) {
            outcome = SELLING_INSTITUTIONAL;
          } else if (ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.DISPOSICION_EFECTIVO)) {
            outcome = DISPOSICION_EFECTIVO;
          } else if (ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_PLANES_TARIFARIOS)) {
            outcome = SELLING_TARIFF_PLAN;
          } else if (ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_AGENCIA_VIAJES)) {
            outcome = SELLING_TRAVEL_AGENCY;
          } else if (ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.REFUND_AGENCIA_VIAJES)) {
            outcome = REFUND_TRAVEL_AGENCY;
          } else if (ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.ASSURANCES_SALE)) {
            outcome = SELLING_ASSURANCES;
          } else if (ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_LLANTAS)) {
            outcome = SELLING_TIRES;
          } else if (ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.REFUND_LLANTAS)) {
            outcome = REFUND_TIRES;
          } else if (ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_MONEDERO_PROMASS)) {
            outcome = SELLING_MONEDERO_PROMASS;
          } else if (ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_PROMASS_EMPLEADO)) {
            outcome = SELLING_PROMASS_EMPLEADO;
          } else if (ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.PROMASS_PAYMENT_SEGMENT_CARD)) {
            outcome = PROMASS_PAYMENT_SEGMENT_CARD;
          } else if (ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.PROMASS_PAYMENT_TOTAL_CARD)) {
            outcome = PROMASS_PAYMENT_TOTAL_CARD;
          } else if (ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_FLOWERS_TRANSACTION)) {
            outcome = SELLING_FLOWERS;
          } else if (ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_OMNICANAL)) {
            outcome = SELLING_OMNICANAL;
          } else if (ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_MARKETPLACE_TRANSACTION)) {
            // SALE_MARKETPLACE_TRANSACTION here and SALE_MARKETPLACE further down are separate
            // subtypes with separate keys: SELLING_MARKETPLACE and SELLING_SALE_MARKETPLACE.
            outcome = SELLING_MARKETPLACE;
          } else if (ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.REFUND_MARKETPLACE_TRANSACTION)) {
            outcome = REFUND_MARKETPLACE;
          } else if (ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.REFUND_RESTAURANT)) {
            outcome = REFUND_RESTAURANTE;
          } else if (ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.REFUND_HIPOTECA_VERDE)) {
            outcome = REFUND_HIPOTECA_VERDE;
          } else if (ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_OMS)) {
            outcome = SELLING_OMS;
          } else if (ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.REFUND_OMS)) {
            outcome = REFUND_OMS;
          } else if (ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_DELIVERY)) {
            outcome = SELLING_DELIVERY;
          } else if (ticket.getAdditionalSubType()
              .is(TransactionSubtypeLiverpool.REFUND_DELIVERY)) {
            outcome = REFUND_DELIVERY;
          } else if (ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.TENDER_WITHDRAWAL_EXTERNAL_CARDS)) {
            // A ticket carrying the external-card tender withdrawal subtype resumes in
            // CONTROLLING, the same key the TransactionLiverpool branch gives this subtype.
            outcome = CONTROLLING;
          } else if (ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.VENTA_EXTEMPORANEA)) {
            outcome = SELLING_EXTEMPORANEA;
          } else if (ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.CLOTHING_RENTAL)) {
            outcome = CLOTHING_RENTAL;
          } else if (ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_MARKETPLACE)) {
            outcome = SELLING_SALE_MARKETPLACE;
          } else {
            // A ticket subtype not listed above yields null, which unlike the missing-type case
            // still reaches the log line.
            outcome = null;
          }
        } else {
          return null;
        }
      } else if (tx instanceof TransactionLiverpool) {
        // Transaction (withdrawals, closed, etc.)
        TransactionLiverpool transactionLiverpool = (TransactionLiverpool) tx;
        // Unlike the ticket branch, this branch dereferences the type and additional subtype with
        // no null check, so both must be set on any TransactionLiverpool that reaches this point.
        if (transactionLiverpool.getType().is(TransactionSubtypeLiverpool.CANCEL_TRANSACTION)) {
          outcome = CANCEL;
        } else if (transactionLiverpool.getAdditionalSubType().is(TransactionSubtype.TENDER_LOAN)
            || transactionLiverpool.getAdditionalSubType().is(TransactionSubtype.TENDER_COUNT)
            || transactionLiverpool.getAdditionalSubType().is(TransactionSubtype.TENDER_WITHDRAWAL)
            || transactionLiverpool.getAdditionalSubType().is(TransactionSubtypeLiverpool.TENDER_WITHDRAWAL_EXTERNAL_CARDS)) {
          outcome = CONTROLLING;
        } else if (transactionLiverpool.getAdditionalSubType().is(TransactionSubtypeLiverpool.TERMINAL_CLOSE)) {
          outcome = CLOSING;
        } else {
          // An unmatched transaction yields an empty string rather than null, so a null test on
          // the result does not catch this case.
          outcome = "";
        }
      } else {
        // Any other Transaction class has no mapping here and yields null.
        outcome = null;
      }
    } else {
      // A session with no serialized transaction resumes at SELECTING, and this is the only path
      // that never reads a transaction.
      outcome = SELECTING;
    }
    // StringBuffer.append of a null String appends the text null. An unlisted ticket subtype
    // therefore logs "Outcome: null", and the empty-string case logs "Outcome: " followed by
    // nothing.
    logger.info(new StringBuffer().append("Outcome: ").append(outcome).toString());
    return outcome;
  }
}
