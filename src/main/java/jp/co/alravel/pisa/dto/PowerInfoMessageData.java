/*
 * Copies the display flag, update date and message out of an AccountAssets.PowerInfoMessageData2
 * into a serializable DTO with Lombok accessors, equality and toString. Both the converting
 * constructor and later refreshes go through one copy method.
 */
package jp.co.alravel.pisa.dto;

import java.util.Date;

import jp.co.alravel.pisa.models.AccountAssets;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@NoArgsConstructor
@EqualsAndHashCode
@ToString
public class PowerInfoMessageData implements IDto {

	/**
	 * Serial ID
	 */
	private static final long serialVersionUID = 5197704808841297956L;

	@Getter
	@Setter
	private boolean dispFlag;

	@Getter
	@Setter
	private Date updateDate;

	@Getter
	@Setter
	private String message;

	/**
	 * Delegates to the copy method, so a null source fails there with a NullPointerException.
	 */
	public PowerInfoMessageData(AccountAssets.PowerInfoMessageData2 powerInfoMessageData) {
		this.setPowerInfoMessageData(powerInfoMessageData);
	}

	public void setPowerInfoMessageData(AccountAssets.PowerInfoMessageData2 powerInfoMessageData) {
		this.dispFlag = powerInfoMessageData.dispFlag;
		this.updateDate = powerInfoMessageData.updateDate;
		this.message = powerInfoMessageData.message;
	}

}
