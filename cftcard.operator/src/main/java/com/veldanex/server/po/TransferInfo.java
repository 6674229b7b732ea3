/*
 * Handover as CftBaseService.transfers builds it from one joined row. outOperator and inOperator
 * are full Operator objects, each null when that operator is missing or has no linked staff. The
 * money totals are BigDecimal, and the reward totals are Integer so that a SQL NULL stays null
 * instead of becoming zero.
 */
package com.veldanex.server.po;

import java.math.BigDecimal;
import java.util.Date;

/** One shift handover: who handed over to whom, and the shift's totals. */
public class TransferInfo {
	private String id;
	private String transferNo;
	private Date transferTime;
	/**
	 * The operator handing over, read from result columns 8 to 14.
	 */
	private Operator outOperator;
	/**
	 * The operator taking over, read from result columns 15 to 21.
	 */
	private Operator inOperator;
	private BigDecimal sumCharge;
	private BigDecimal sumTransAmt;
	private Integer sumCostReward;
	private Integer sumAcquireReward;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTransferNo() {
		return transferNo;
	}

	public void setTransferNo(String transferNo) {
		this.transferNo = transferNo;
	}

	public Date getTransferTime() {
		return transferTime;
	}

	public void setTransferTime(Date transferTime) {
		this.transferTime = transferTime;
	}

	public Operator getOutOperator() {
		return outOperator;
	}

	public void setOutOperator(Operator outOperator) {
		this.outOperator = outOperator;
	}

	public Operator getInOperator() {
		return inOperator;
	}

	public void setInOperator(Operator inOperator) {
		this.inOperator = inOperator;
	}

	public BigDecimal getSumCharge() {
		return sumCharge;
	}

	public void setSumCharge(BigDecimal sumCharge) {
		this.sumCharge = sumCharge;
	}

	public BigDecimal getSumTransAmt() {
		return sumTransAmt;
	}

	public void setSumTransAmt(BigDecimal sumTransAmt) {
		this.sumTransAmt = sumTransAmt;
	}

	public Integer getSumCostReward() {
		return sumCostReward;
	}

	public void setSumCostReward(Integer sumCostReward) {
		this.sumCostReward = sumCostReward;
	}

	public Integer getSumAcquireReward() {
		return sumAcquireReward;
	}

	public void setSumAcquireReward(Integer sumAcquireReward) {
		this.sumAcquireReward = sumAcquireReward;
	}

}
