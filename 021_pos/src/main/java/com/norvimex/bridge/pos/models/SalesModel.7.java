package com.norvimex.bridge.pos.models;
import com.norvimex.bridge.bcore.business.activities.SellingActivity;
import com.norvimex.bridge.bcore.business.exceptions.BcAuthorizationRequiredException;
import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.bcore.business.representations.FindItemsRepresentation;
import com.norvimex.bridge.bcore.business.representations.ItemTicketData;
import com.norvimex.bridge.bcore.business.representations.MerchandiseHierarchyLevelData;
import com.norvimex.bridge.bcore.business.representations.ReasonsRepresentation;
import com.norvimex.bridge.bcore.business.representations.TerminalRepresentation;
import com.norvimex.bridge.bcore.business.representations.WarrantyRepresentation;
import com.norvimex.bridge.bcore.business.services.FindItemsService;
import com.norvimex.bridge.bcore.business.services.FindReasonsService;
import com.norvimex.bridge.bcore.core.BridgeCore;
import com.norvimex.bridge.bcore.core.exceptions.BcException;
import com.norvimex.bridge.bcore.entities.ItemAssociationType;
import com.norvimex.bridge.pos.AbstractModel;
import com.norvimex.bridge.pos.PopupCallback;
import com.norvimex.bridge.pos.audit.event.ElectronicAuditEvent;
import com.norvimex.bridge.pos.devices.scanner.events.ClaimScannerEvent;
import com.norvimex.bridge.pos.devices.scanner.events.ReleaseScannerEvent;
import com.norvimex.bridge.pos.findWarrantiesItem.events.FindWarrantiesItemSuccessfulEvent;
import com.norvimex.bridge.pos.finditems.events.FindItemsSuccessfulEvent;
import com.norvimex.bridge.pos.finditems.events.FindItemsVoidSuccessfulEvent;
import com.norvimex.bridge.pos.messages.authorization.AuthorizationCallback;
import com.norvimex.bridge.pos.messages.authorization.events.AuthorizationRequestEvent;
import com.norvimex.bridge.pos.messages.error.events.ErrorOccurredEvent;
import com.norvimex.bridge.pos.reason.events.FindReasonSaleCancelPageChangedSuccesfulEvent;
import com.norvimex.bridge.pos.reason.events.FindReasonSaleCancelSuccesfulEvent;
import com.norvimex.bridge.pos.reason.events.FindReasonSaleItemDiscountPageChangedSuccesfulEvent;
import com.norvimex.bridge.pos.reason.events.FindReasonSaleItemDiscountSuccesfulEvent;
import com.norvimex.bridge.pos.reason.events.FindReasonSaleReturnPageChangedSuccesfulEvent;
import com.norvimex.bridge.pos.reason.events.FindReasonSaleReturnSuccesfulEvent;
import com.norvimex.bridge.pos.reason.events.FindReasonSaleTransactionDiscountPageChangedSuccesfulEvent;
import com.norvimex.bridge.pos.reason.events.FindReasonSaleTransactionDiscountSuccesfulEvent;
import com.norvimex.bridge.pos.reason.events.FindReasonSaleTransactionReturnPageChangedSuccesfulEvent;
import com.norvimex.bridge.pos.reason.events.FindReasonSaleTransactionReturnSuccesfulEvent;
import com.norvimex.bridge.pos.reason.events.FindReasonSaleTransactionReturnValidationNotSuccesfulEvent;
import com.norvimex.bridge.pos.reason.events.FindReasonSaleTransactionReturnValidationSuccesfulEvent;
import com.norvimex.bridge.pos.sale.ISalesModel;
import com.norvimex.bridge.pos.sale.events.PaymentSelectedEvent;
import com.norvimex.bridge.pos.tasks.Task;
import java.util.Map;

public class SalesModel extends AbstractModel implements ISalesModel {

	protected BridgeCore bridgeCore;
	protected Integer optionId;
	protected String storeCode;

	public void findItems(final String itemCode, final boolean exactMatching,
			final String description,
			final MerchandiseHierarchyLevelData department,
			final MerchandiseHierarchyLevelData line,
			final MerchandiseHierarchyLevelData group,
			final MerchandiseHierarchyLevelData family, final int pageNumber,
			final int itemsPerPage) {
		push(new Task() {

			public void execute(long targetProcessTaskId) {

				try {

					if (null == storeCode) {
						TerminalRepresentation terminalRepresentation = getTerminalRepresentation();
						storeCode = terminalRepresentation.getStoreCode();
					}

					String merchandiseHierarchyLevelDataDepartamentDesc = (department == null) ? ""
							: department.getDescription();
					String merchandiseHierarchyLevelDataLineDesc = (line == null) ? ""
							: line.getDescription();
					String merchandiseHierarchyLevelDataGroupDesc = (group == null) ? ""
							: group.getDescription();
					String merchandiseHierarchyLevelDataFamilyDesc = (family == null) ? ""
							: family.getDescription();

					FindItemsService findItemsService = (FindItemsService) bridgeCore
							.getService(FindItemsService.class);
					bridgeCore.addAdditionalData("terminalCode",
							getTerminalRepresentation().getTerminalCode());
					FindItemsRepresentation findItemsRepresentation = findItemsService
							.findItems(itemCode, new Boolean(exactMatching),
									description,
									merchandiseHierarchyLevelDataDepartamentDesc,
									merchandiseHierarchyLevelDataLineDesc,
									merchandiseHierarchyLevelDataGroupDesc,
									merchandiseHierarchyLevelDataFamilyDesc,
									new Integer(pageNumber), new Integer(
											itemsPerPage), storeCode);

					fire(new FindItemsSuccessfulEvent(findItemsRepresentation));
					fireLater(new ElectronicAuditEvent("INFO", "SEARCH ITEMS",
						"Code:" + itemCode + ", exactMatching:" + exactMatching + ",description:" + description + ",hierarchyDesc1:" + merchandiseHierarchyLevelDataDepartamentDesc +
						",hierarchyDesc2:" + merchandiseHierarchyLevelDataLineDesc + ",hierarchyDesc3:" + merchandiseHierarchyLevelDataGroupDesc + ",hierarchyDesc4:" + merchandiseHierarchyLevelDataFamilyDesc +
						",storeCode:" + storeCode));

				} catch (BcAuthorizationRequiredException bcare) {

					fire(new AuthorizationRequestEvent(bcare
							.getAuthorizationsRepresentation(),
							new AuthorizationCallback() {
								public void authorize(String authorizationName,
										String authorizationPassword,
										String operationsToApprove,
										String authorizationEntryMethod) {
									setAuthorizationValues(authorizationName,
											authorizationPassword,
											operationsToApprove,
											authorizationEntryMethod);
									findItems(itemCode, exactMatching,
											description, department, line,
											group, family, pageNumber,
											itemsPerPage);
								}

								public void onCancel() {
								}
							}, new PopupCallback() {
								public void execute() {
									fire(new ReleaseScannerEvent());
								}
							}, new PopupCallback() {
								public void execute() {
									fire(new ClaimScannerEvent());
								}
							}));
				}
			}
		});
	}

	public void findWarrantiesItem(final String pPluCode,
			final Integer pPosition) {

		push(new Task() {
			public void execute(long taskId) {
				try {
					if (null == storeCode) {
						TerminalRepresentation terminalRepresentation = getTerminalRepresentation();
						storeCode = terminalRepresentation.getStoreCode();
					}

					FindItemsService findItemsService = (FindItemsService) bridgeCore
							.getService(FindItemsService.class);
					bridgeCore.addAdditionalData("terminalCode",
							getTerminalRepresentation().getTerminalCode());

					WarrantyRepresentation warrantyRepresentation = findItemsService
							.findWarranties(pPluCode, getTerminalRepresentation().getStoreCode());
					if (warrantyRepresentation.getWarrantiesData().size() == 0){
						fire(new FindItemsVoidSuccessfulEvent(ItemAssociationType.WARRANTIES));
					}else{
						fire(new FindWarrantiesItemSuccessfulEvent(
								warrantyRepresentation, pPluCode, pPosition));
					}

				} catch (BcAuthorizationRequiredException bcare) {

					fire(new AuthorizationRequestEvent(bcare
							.getAuthorizationsRepresentation(),
							new AuthorizationCallback() {
								public void authorize(String authorizationName,
										String authorizationPassword,
										String operationsToApprove,
										String authorizationEntryMethod) {
									setAuthorizationValues(authorizationName,
											authorizationPassword,
											operationsToApprove,
											authorizationEntryMethod);
									findWarrantiesItem(pPluCode, pPosition);
								}

								public void onCancel() {
								}
							}, new PopupCallback() {
								public void execute() {
									fire(new ReleaseScannerEvent());
								}
							}, new PopupCallback() {
								public void execute() {
									fire(new ClaimScannerEvent());
								}
							}));
				}
			}
		});
	}

	public void addWarrantyData(final String policyNumber,
			final String serialNumber, final Integer sequenceNumber) {
		push(new Task() {
			public void execute(long targetProcessTaskId) {

				try {
					if (bridgeCore.getActivity() instanceof SellingActivity) {
						((SellingActivity) bridgeCore.getActivity()).addWarrantyDataItem(sequenceNumber, policyNumber, serialNumber);
						fire(new PaymentSelectedEvent(optionId));
					}
				} catch (Exception e) {
					resetValues();
					fire(new ErrorOccurredEvent(e));
				}

			}
		});
	}
	
	public void findReasonSaleCancel(final int itemsPerPage) {
		push(new Task() {
			public void execute(long targetProcessTaskId) {

				FindReasonsService findReasonsService = (FindReasonsService) bridgeCore
						.getService(FindReasonsService.class);
				ReasonsRepresentation reasonsRepresentation = findReasonsService
						.findCancelReasons(new Integer(itemsPerPage),
								new Integer(0));

				fire(new FindReasonSaleCancelSuccesfulEvent(reasonsRepresentation));

			}
		});

	}

	public void findReasonSaleCancelPageChanged(final int pageNumber,
			final int itemsPerPage) {
		push(new Task() {
			public void execute(long targetProcessTaskId) {

				FindReasonsService findReasonsService = (FindReasonsService) bridgeCore
						.getService(FindReasonsService.class);
				ReasonsRepresentation reasonsRepresentation = findReasonsService
						.findCancelReasons(new Integer(itemsPerPage),
								new Integer(pageNumber));

				fire(new FindReasonSaleCancelPageChangedSuccesfulEvent(
						reasonsRepresentation));

			}
		});

	}

	public void findReasonSaleItemDiscount(final int itemsPerPage,
			final Integer sequence, final Integer type, final String value) {
		push(new Task() {
			public void execute(long targetProcessTaskId) {

				FindReasonsService findReasonsService = (FindReasonsService) bridgeCore
						.getService(FindReasonsService.class);
				ReasonsRepresentation reasonsRepresentation = findReasonsService
						.findSaleItemDiscountReasons(new Integer(itemsPerPage),
								new Integer(0));

				fire(new FindReasonSaleItemDiscountSuccesfulEvent(
						reasonsRepresentation, sequence, type, value));

			}
		});

	}

	public void findReasonSaleItemDiscountPageChanged(final int pageNumber,
			final int itemsPerPage) {
		push(new Task() {
			public void execute(long targetProcessTaskId) {

				FindReasonsService findReasonsService = (FindReasonsService) bridgeCore
						.getService(FindReasonsService.class);
				ReasonsRepresentation reasonsRepresentation = findReasonsService
						.findSaleItemDiscountReasons(new Integer(itemsPerPage),
								new Integer(pageNumber));

				fire(new FindReasonSaleItemDiscountPageChangedSuccesfulEvent(
						reasonsRepresentation));

			}
		});

	}

	public void findReasonSaleTransactionDiscount(final int itemsPerPage,
			final Integer type, final String value) {

		push(new Task() {
			public void execute(long targetProcessTaskId) {

				FindReasonsService findReasonsService = (FindReasonsService) bridgeCore
						.getService(FindReasonsService.class);
				ReasonsRepresentation reasonsRepresentation = findReasonsService
						.findSaleTransactionDiscountReasons(new Integer(
								itemsPerPage), new Integer(0));

				fire(new FindReasonSaleTransactionDiscountSuccesfulEvent(
						reasonsRepresentation, type, value));

			}
		});

	}

	public void findReasonSaleTransactionDiscountPageChanged(
			final int pageNumber, final int itemsPerPage) {
		push(new Task() {
			public void execute(long targetProcessTaskId) {

				FindReasonsService findReasonsService = (FindReasonsService) bridgeCore
						.getService(FindReasonsService.class);
				ReasonsRepresentation reasonsRepresentation = findReasonsService
						.findSaleTransactionDiscountReasons(new Integer(
								itemsPerPage), new Integer(pageNumber));

				fire(new FindReasonSaleTransactionDiscountPageChangedSuccesfulEvent(
						reasonsRepresentation));

			}
		});

	}

	public void findReasonSaleReturn(final int itemsPerPage, final String code,
			final String departmentCode, final String itemPrice,
			final String quantity, final EntryMethodData entryMethod,
			final Map extraParameters, final Boolean needsStockReservation,
			final String stockReservationStoreCode, final String stockReservationLocationCode, final Boolean stockReservationNeedsConfirmation) {

		push(new Task() {
			public void execute(long targetProcessTaskId) {

				FindReasonsService findReasonsService = (FindReasonsService) bridgeCore
						.getService(FindReasonsService.class);
				ReasonsRepresentation reasonsRepresentation = findReasonsService
						.findReturnReasons(new Integer(itemsPerPage),
								new Integer(0));

				fire(new FindReasonSaleReturnSuccesfulEvent(
						reasonsRepresentation, code, departmentCode,
						itemPrice, quantity, entryMethod, extraParameters,
						needsStockReservation, stockReservationStoreCode, stockReservationLocationCode, stockReservationNeedsConfirmation));

			}
		});

	}

	public void findReasonSaleReturnPageChanged(final int pageNumber,
			final int itemsPerPage) {
		push(new Task() {
			public void execute(long targetProcessTaskId) {

				FindReasonsService findReasonsService = (FindReasonsService) bridgeCore
						.getService(FindReasonsService.class);
				ReasonsRepresentation reasonsRepresentation = findReasonsService
						.findReturnReasons(new Integer(itemsPerPage),
								new Integer(pageNumber));

				fire(new FindReasonSaleReturnPageChangedSuccesfulEvent(
						reasonsRepresentation));

			}
		});

	}

	public void findReasonSaleTransactionReturn(final int itemsPerPage,
			final ItemTicketData item) {

		push(new Task() {
			public void execute(long targetProcessTaskId) {

				FindReasonsService findReasonsService = (FindReasonsService) bridgeCore
						.getService(FindReasonsService.class);
				ReasonsRepresentation reasonsRepresentation = findReasonsService
						.findReturnReasons(new Integer(itemsPerPage),
								new Integer(0));

				fire(new FindReasonSaleTransactionReturnSuccesfulEvent(
						reasonsRepresentation, item));

			}
		});

	}

	public void findReasonSaleTransactionReturnPageChanged(
			final int pageNumber, final int itemsPerPage) {

		push(new Task() {
			public void execute(long targetProcessTaskId) {

				FindReasonsService findReasonsService = (FindReasonsService) bridgeCore
						.getService(FindReasonsService.class);
				ReasonsRepresentation reasonsRepresentation = findReasonsService
						.findReturnReasons(new Integer(itemsPerPage),
								new Integer(pageNumber));

				fire(new FindReasonSaleTransactionReturnPageChangedSuccesfulEvent(
						reasonsRepresentation));

			}
		});

	}

	public void validateReasonSaleReturnForItem(final ItemTicketData item,
			final String reason, final String reasondDescription) {

		push(new Task() {
			public void execute(long targetProcessTaskId) {
				try {
					FindReasonsService findReasonsService = (FindReasonsService) bridgeCore
							.getService(FindReasonsService.class);
					findReasonsService.validateReturnReason(reason,
							reasondDescription);
					fire(new FindReasonSaleTransactionReturnValidationSuccesfulEvent(
							reason, item));
				} catch (BcException e) {
					fire(new FindReasonSaleTransactionReturnValidationNotSuccesfulEvent(
							reason, item));
					throw e;
				}

			}
		});

	}

}
