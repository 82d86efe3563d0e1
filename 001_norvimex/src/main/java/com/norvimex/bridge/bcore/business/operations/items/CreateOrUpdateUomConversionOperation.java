/*
 * Creates or updates a unit-of-measure conversion from the UnitOfMeasureConversionData found in
 * the Context under "uomConversionData". The data is null-checked, its required fields are
 * validated, both unit codes are resolved to UnitOfMeasure entities, and the operation is
 * restricted to "M" or "D". The pair of unit codes is the key: an existing conversion for that
 * pair is updated in place, otherwise a new one is created. The same four values are copied in
 * either case.
 */
package com.norvimex.bridge.bcore.business.operations.items;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.operations.BaseTransactionalOperation;
import com.norvimex.bridge.bcore.business.representations.UnitOfMeasureConversionData;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.IUnitOfMeasureDAO;
import com.norvimex.bridge.bcore.entities.UnitOfMeasure;
import com.norvimex.bridge.bcore.entities.UnitOfMeasureConversion;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.bcore.business.ErrorCodes;

/**
 * <p>
 * CreateOrUpdateUomConversionOperation class
 * </p>
 * 
 */
public class CreateOrUpdateUomConversionOperation extends BaseTransactionalOperation {

	@Override
	protected Object doitTransacted(Context context) {

		IUnitOfMeasureDAO unitOfMeasureDAO = (IUnitOfMeasureDAO) DaoFactory.create(IUnitOfMeasureDAO.class);
		// A null payload fails before any lookup, with no field name in the error.
		UnitOfMeasureConversionData unitOfMeasureConversionData = (UnitOfMeasureConversionData) context
				.get("uomConversionData");
		if (unitOfMeasureConversionData == null)
			throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_NULL_ENTITY);

		// 验证各属性是否只为空
		validateRequiredField(unitOfMeasureConversionData);

		// Codes are passed as given, untrimmed, since validation only rejected null or blank
		// values. A missing From unit is reported before the To unit is looked up.
		UnitOfMeasure unitOfMeasureFrom = unitOfMeasureDAO.findByCode(unitOfMeasureConversionData.getUomCodeFrom());
		if (unitOfMeasureFrom == null) {
			// 没有与单位编码相匹配的计量单位
			throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_ASSOCIATED_ENTITY_WITH_CODE_NOT_FOUND)
					.arg(Messages.get("error.service.entity.UNITOFMEASURE From"))
					.arg(unitOfMeasureConversionData.getUomCodeFrom());
		}
		UnitOfMeasure unitOfMeasureTo = unitOfMeasureDAO.findByCode(unitOfMeasureConversionData.getUomCodeTo());
		if (unitOfMeasureTo == null) {
			// 没有与单位编码相匹配的计量单位
			throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_ASSOCIATED_ENTITY_WITH_CODE_NOT_FOUND)
					.arg(Messages.get("error.service.entity.UNITOFMEASURE To"))
					.arg(unitOfMeasureConversionData.getUomCodeTo());
		}
		// "M" multiplies, "D" divides
		if (!unitOfMeasureConversionData.getOperation().equals("M")
				&& !unitOfMeasureConversionData.getOperation().equals("D")) {

			// The comparison is exact and case-sensitive. "m" or " M" passes the non-blank check
			// in validateRequiredField but fails here with the invalid-value error naming
			// operation.
			throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_INVALID_FIELD_VALUE).arg("operation");
		}

		// A repeated request for the same From and To codes updates the record found here instead
		// of adding another. Swapping the codes addresses a different pair.
		UnitOfMeasureConversion unitOfMeasureConversion = unitOfMeasureDAO
				.findByUnitFromAndTo(unitOfMeasureFrom.getCode(), unitOfMeasureTo.getCode());
		if (unitOfMeasureConversion != null) {
			setUnitOfMeasureConversionValues(unitOfMeasureConversionData, unitOfMeasureConversion, unitOfMeasureFrom,
					unitOfMeasureTo);
			unitOfMeasureDAO.update(unitOfMeasureConversion);
		} else {
			unitOfMeasureConversion = new UnitOfMeasureConversion();
			setUnitOfMeasureConversionValues(unitOfMeasureConversionData, unitOfMeasureConversion, unitOfMeasureFrom,
					unitOfMeasureTo);
			unitOfMeasureDAO.create(unitOfMeasureConversion);
		}

		return null;
	}

	/**
	 * 验证各属性是否只为空
	 * 
	 * @param unitOfMeasureConversionData
	 */
	private void validateRequiredField(UnitOfMeasureConversionData unitOfMeasureConversionData) {

		// Checks run from uomCodeFrom through operation and stop at the first gap, so only one
		// missing field is reported per call. Codes and operation count as missing when null or
		// only whitespace. Units is only null-checked, so any non-null units value passes.
		if (unitOfMeasureConversionData.getUomCodeFrom() != null
				&& !unitOfMeasureConversionData.getUomCodeFrom().trim().equals("")) {
			if (unitOfMeasureConversionData.getUomCodeTo() != null
					&& !unitOfMeasureConversionData.getUomCodeTo().trim().equals("")) {
				if (unitOfMeasureConversionData.getUnits() != null) {
					if (unitOfMeasureConversionData.getOperation() == null
							|| unitOfMeasureConversionData.getOperation().trim().equals(""))
						throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_REQUIRED_FIELD_MISSING)
								.arg("operation");
				} else
					throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_REQUIRED_FIELD_MISSING).arg("units");
			} else
				throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_REQUIRED_FIELD_MISSING).arg("uomCodeTo");
		} else
			throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_REQUIRED_FIELD_MISSING).arg("uomCodeFrom");

	}

	/**
	 * 修改UnitOfMeasureConversion中的属性值
	 * 
	 * @param unitOfMeasureConversionData
	 * @param unitOfMeasureConversion
	 * @param unitOfMeasureFrom
	 * @param unitOfMeasureTo
	 */
	private void setUnitOfMeasureConversionValues(UnitOfMeasureConversionData unitOfMeasureConversionData,
			UnitOfMeasureConversion unitOfMeasureConversion, UnitOfMeasure unitOfMeasureFrom,
			UnitOfMeasure unitOfMeasureTo) {
		// Both branches use this method, so created and updated conversions get identical fields.
		// Units goes to qtyOrAmount and the operation code to conversionType.
		unitOfMeasureConversion.setUnitFrom(unitOfMeasureFrom);
		unitOfMeasureConversion.setUnitTo(unitOfMeasureTo);
		unitOfMeasureConversion.setQtyOrAmount(unitOfMeasureConversionData.getUnits());
		unitOfMeasureConversion.setConversionType(unitOfMeasureConversionData.getOperation());
	}
}
