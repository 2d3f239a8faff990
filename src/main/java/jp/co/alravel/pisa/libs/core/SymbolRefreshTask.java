/*
 * Sends one request with trade code 0601 through the emergency-message client that
 * PriceSubscriptionManager holds statically, as a Runnable whose failures are caught inside run.
 */
package jp.co.alravel.pisa.libs.core;

import jp.co.alravel.hts.connector.message.BufferPacket;
import jp.co.alravel.pisa.libs.dataaccess.hts.HtsBaseClient;
import jp.co.alravel.pisa.libs.dataaccess.hts.request.NegativeCodeRequest;

/**
 * 緊急告知電文(0601)の要求を送信するタスク
 */
public final class SymbolRefreshTask implements Runnable {

  final PriceSubscriptionManager manager;

  public SymbolRefreshTask(PriceSubscriptionManager psm) {
    super();
    manager = psm;
  }

  @Override
  public void run() {
    try {
      HtsBaseClient client = PriceSubscriptionManager.emergencyMessageRequests;
      BufferPacket request = new NegativeCodeRequest("0601");
      // The payload size adds up the widths written below, in order: an int, three one-character
      // strings, a gap of three and a long, 18 in total.
      request.allocatePayload(4 + 1 + 1 + 1 + 3 + 8);
      request.putInt(16);
      request.putString("1");
      request.putString("0");
      request.putString("0");
      request.skip(3);
      request.putLong(0L);
      client.connector.sendRequest(request);
    } catch (Exception e) {
    }
  }
}
