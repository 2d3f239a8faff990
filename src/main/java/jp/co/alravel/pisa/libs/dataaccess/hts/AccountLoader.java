/*
 * Logs an account in over the HTS connector and maps the login reply into an Account. getAccount
 * first sends a status request and stops with AccountDomainErrorException unless the reply's first
 * field is "B". It then sends the login request carrying the password and the first non-loopback
 * address found by getLocalIpAddress. A login rejected with an error code containing SP-001110
 * becomes UnreadDocumentsException after one follow-up request, and any other validation error is
 * rethrown. Only a successful login reply is mapped, by fixed field positions.
 */
package jp.co.alravel.pisa.libs.dataaccess.hts;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.List;

import jp.co.alravel.hts.connector.exception.ValidationErrorException;
import jp.co.alravel.hts.connector.message.RequestPacket;
import jp.co.alravel.hts.connector.message.ResponsePacket;
import jp.co.alravel.hts.connector.transport.HtsSessionManager;
import jp.co.alravel.pisa.libs.dataaccess.hts.conversion.CodeConverter;
import jp.co.alravel.pisa.libs.dataaccess.hts.request.RequestCode64;
import jp.co.alravel.pisa.libs.exception.AccountDomainErrorException;
import jp.co.alravel.pisa.libs.exception.UnreadDocumentsException;
import jp.co.alravel.pisa.models.Account;
import jp.co.alravel.pisa.models.Session;

/**
 * Account に関するデータアクセス
 */
public final class AccountLoader extends HtsBaseClient {

	/**
	 * The session manager goes to the base class, and the connector used by every sendAndWait call
	 * below is inherited from it.
	 */
	public AccountLoader(HtsSessionManager connector) {
		super(connector);
	}

	/**
	 * 端末のローカルIP取得します。
	 * @return String
	 */
	private static String getLocalIpAddress() {
		try {
			// Walks every interface and each of its addresses in enumeration order and returns the
			// first one that is not loopback. The result may be IPv4 or IPv6, depending on which
			// the device lists first.
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
				NetworkInterface intf = en.nextElement();

				for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
					InetAddress inetAddress = enumIpAddr.nextElement();

					if (!inetAddress.isLoopbackAddress()) {
						return inetAddress.getHostAddress().toString();
					}
				}
			}
		} catch (SocketException ex) {
			ex.getMessage();
		}

		// Reached when no non-loopback address exists or the interface lookup threw
		// SocketException; the login request then carries an empty string in the address field.
		return "";

	}

	/**
	 * Account情報を取得します。
	 * @param session セッション
	 * @return Account
	 */
	public final Account getAccount(Session session) {
		/// 口座の取引可否の取得
		RequestPacket requestAccountStatus = new RequestCode64();
		// The status request sends only the login ID, placed in the branch code slot, and no
		// password.
		requestAccountStatus.setTrCode("10300140");
		requestAccountStatus.setBranchCode(session.getLoginId());
		ResponsePacket responseAccountStatus = (ResponsePacket) connector.sendAndWait(requestAccountStatus);
		List<String> rawDataAccountStatus = responseAccountStatus.bodyFields;

		/// 口座の有効性判定
		/// 戻り値の 1 フィールド目が「B」以外の場合は無効な口座とします。
		String accountValidity = rawDataAccountStatus.get(0);
		// Comparing the constant against the field also handles a null first field, which counts
		// as invalid just like any value other than B.
		if (!"B".equals(accountValidity)) {
			/// 無効な口座に関する例外を生成
			throw new AccountDomainErrorException();
		}

		/// ログイン
		RequestPacket requestLogin = new RequestCode64();
		// Only the login request sets toGoSvr to 1; the status and unread-document requests keep
		// the header as created.
		requestLogin.getHeader().toGoSvr = 1;
		requestLogin.setTrCode("10301111");
		requestLogin.setBranchCode(session.getLoginId());
		// Field order matters here: the password comes first, then the local address added below.
		requestLogin.addString(session.getLoginPassword());

		/// 端末のローカルIP
		requestLogin.addString(getLocalIpAddress());

		ResponsePacket responseLogin = null;
		try {
			// responseLogin stays null only when an exception leaves this block, so the mapping
			// below always has a reply to read.
			responseLogin = (ResponsePacket) connector.sendAndWait(requestLogin);
		} catch (ValidationErrorException e) {
			// contains is used rather than equals, so any error code string that includes
			// SP-001110 takes this branch.
			if (e.getErrorCode().contains("SP-001110")) {
				/// 未読書面あり
				RequestPacket requestUnreadDocumentsConfirmRead = new RequestCode64();
				requestUnreadDocumentsConfirmRead.setTrCode("10301200");
				requestUnreadDocumentsConfirmRead.setBranchCode(session.getLoginId());
				requestUnreadDocumentsConfirmRead.addString(session.getLoginPassword());

				ResponsePacket responseAccountStatusWithUnreadDocumentsConfirmRead
						= (ResponsePacket) connector.sendAndWait(requestUnreadDocumentsConfirmRead);
				// The first field of the follow-up reply is handed unparsed to the exception as
				// its timing value.
				String rawTiming = responseAccountStatusWithUnreadDocumentsConfirmRead.bodyFields.get(0);
				throw new UnreadDocumentsException(rawTiming);
			} else {
				throw e;
			}
		}

		/// Account 情報のマッピング
		List<String> rawDataAccount = responseLogin.bodyFields;

		Account account = new Account();
		/// 取引店番号
		String branchCD = rawDataAccount.get(2);
		account.setBranchCD(branchCD);

		/// 口座番号
		String accountID = rawDataAccount.get(3);
		account.setAccountID(accountID);

		/// 個人・法人区分
		String rawAccountType = rawDataAccount.get(4);
		account.setIndiviCorpType(CodeConverter.toIndiviCorpType(rawAccountType));

		/// ログインID
		String loginID = rawDataAccount.get(5);
		account.setLoginID(loginID);

		/// Equity trade status
		String rawEquityTradeStatus = rawDataAccount.get(6);
		account.setEquityTradeStatus(CodeConverter.toTradeStatus(rawEquityTradeStatus));

		/// Margin trade status
		String rawMarginTradeStatus = rawDataAccount.get(7);
		account.setMarginTradeStatus(CodeConverter.toTradeStatus(rawMarginTradeStatus));

		/// Future trade status
		String rawFutureTradeStatus = rawDataAccount.get(8);
		// Each product has its own converter: futures use toTradeStatusSimple and options use
		// toTradeStatusWithBuyOnly, while equity and margin share toTradeStatus.
		account.setFutureTradeStatus(CodeConverter.toTradeStatusSimple(rawFutureTradeStatus));

		/// Option trade status
		String rawOptionTradeStatus = rawDataAccount.get(9);
		account.setOptionTradeStatus(CodeConverter.toTradeStatusWithBuyOnly(rawOptionTradeStatus));

		/// Equity account type
		String rawEquityAccountType = rawDataAccount.get(10);
		account.setEquityAccountType(CodeConverter.toAccountType(rawEquityAccountType));

		/// Margin account type
		String rawMarginAccountType = rawDataAccount.get(11);
		account.setMarginAccountType(CodeConverter.toAccountType(rawMarginAccountType));

		/// National code
		String rawNationalityType = rawDataAccount.get(14);
		account.setNationalityType(CodeConverter.toNationalityType(rawNationalityType));

		return account;
	}
}
