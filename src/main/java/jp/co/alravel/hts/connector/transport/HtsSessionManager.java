/*
 * Sits between callers and a SocketConnection. Outgoing packets are given a sequence number,
 * encoded, optionally encrypted and compressed, and then written to the socket. Incoming bytes
 * arrive through onPacket, where they are decoded, decrypted and decompressed. Each result is
 * pushed both to a waiting queue keyed by TR code plus packet id and to every SessionListener.
 * sendAndWait joins the two paths: it registers a queue, sends, and blocks until a reply with the
 * same pcSeq arrives. State changes fan connect and disconnect events out on a three-thread pool,
 * and a disconnect also clears the cipher.
 */
package jp.co.alravel.hts.connector.transport;

import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import jp.co.alravel.hts.connector.exception.ConnectionStateErrorException;
import jp.co.alravel.hts.connector.exception.RequestCancelException;
import jp.co.alravel.hts.connector.exception.RequestTimeoutException;
import jp.co.alravel.hts.connector.exception.ServerErrorException;
import jp.co.alravel.hts.connector.exception.ValidationErrorException;
import jp.co.alravel.hts.connector.message.ExtendedHeader;
import jp.co.alravel.hts.connector.message.Packet;
import jp.co.alravel.hts.connector.message.ResponsePacket;
import jp.co.alravel.hts.connector.socket.ConnectionListener;
import jp.co.alravel.hts.connector.socket.SocketConnection;
import jp.co.alravel.hts.connector.socket.SocketSession;

/**
 * Transport Layer (4th)
 */
public final class HtsSessionManager implements ConnectionListener {

  /**
   * Wraps connection.connect() as a Runnable so it can be handed to a thread or executor.
   */
  public static final class ConnectRunnable implements Runnable {

    final HtsSessionManager session;

    public ConnectRunnable(HtsSessionManager instance) {
      session = instance;
    }

    @Override
    public final void run() {
      session.connection.connect();
    }
  }

  /**
   * Wraps connection.suspend() as a Runnable in the same way.
   */
  public static final class DisconnectRunnable implements Runnable {

    final HtsSessionManager session;

    public DisconnectRunnable(HtsSessionManager instance) {
      session = instance;
    }

    @Override
    public final void run() {
      session.connection.suspend();
    }
  }

  /**
   * While this is null, onPacket discards every incoming packet.
   */
  public MessageDecoder decoder;
  public SocketConnection connection;
  /**
   * This is assigned from outside. While it is null, encrypted requests throw
   * ConnectionStateErrorException, and onStateChanged resets it to null on every disconnect.
   */
  public AesCipher cipher;
  /**
   * This is optional; heartbeat packets are dropped while it is null.
   */
  public HeartbeatListener heartbeat;

  /**
   * 受信待ちキューのマップ。キーははPacketIdにTrCodeを足し合わせることでユニークになる。
   */
  private Map<String, BlockingQueue<Packet>> queues = new ConcurrentHashMap<String, BlockingQueue<Packet>>();

  /**
   * Supplies pcSeq values. It starts at 100, so the first request gets 100 and the next gets 101,
   * and it keeps counting across reconnects.
   */
  private AtomicInteger sequence;

  private ExecutorService executor;
  private int threadCount;

  List<SessionListener> listeners;
  private ZlibCodec compression;

  /**
   * The instance registers itself with the new connection only if it is absent, so state and
   * packet callbacks reach this manager exactly once.
   */
  public HtsSessionManager(Context context, String host, int port) {
    listeners = new ArrayList<SessionListener>();
    sequence = new AtomicInteger(100);
    threadCount = 3;
    executor = Executors.newFixedThreadPool(threadCount);
    compression = new ZlibCodec();
    connection = new SocketConnection(context, host, port);
    if (connection.listeners.indexOf(this) < 0) {
      connection.listeners.add(this);
    }
  }

  public final void addListener(SessionListener listener) {
    if (listeners.indexOf(listener) < 0) {
      listeners.add(listener);
    }
  }

  /**
   * pcSeq is assigned before encode, and encryption runs before compression. Thread.interrupted()
   * also clears the interrupt flag. The method throws before writing anything if the connection is
   * not CONNECTED. An IOException on write shuts the socket session down and is rethrown
   * unchecked.
   */
  public final void sendRequest(Packet request) {
    if (Thread.interrupted()) {
      throw new RequestCancelException(request);
    }
    ((ExtendedHeader) request.getHeader()).pcSeq = sequence.getAndIncrement();
    request.encode();
    if (request.isEncrypted()) {
      if (cipher != null) {
        request.setPayload(cipher.encrypt(request.getPayload()));
      } else {
        throw new ConnectionStateErrorException(request, "no ssl encrypt.");
      }
    }
    if (request.isCompressed()) {
      request.setPayload(ZlibCodec.compress(request.getPayload()));
    }
    // A local copy keeps the state check and the session read on the same connection object.
    SocketConnection connection = this.connection;
    if (connection.state != SocketConnection.State.CONNECTED) {
      throw new ConnectionStateErrorException(request, connection.state.name());
    }
    SocketSession session = connection.session;
    byte[] bytes = request.serialize();
    try {
      session.socket.getOutputStream().write(bytes);
      // walks a snapshot of the session's listeners without notifying them
      for (Object listener : new ArrayList<Object>(session.listeners)) {
      }
    } catch (IOException e) {
      session.shutdown();
      throw new RuntimeException(e);
    }
  }

  private void notifyDisconnected() {

    // Iterates over a copy, so listeners added during dispatch do no harm. Each callback runs on
    // the pool, and its exceptions are swallowed so that one listener cannot stop the others.
    for (SessionListener listener : new ArrayList<SessionListener>(listeners)) {
      executor.execute(new Runnable() {

        @Override
        public final void run() {
          try {
            listener.onDisconnected();
          } catch (Exception e) {
          }
        }
      });
    }
  }

  @Override
  public final void onStateChanged(SocketConnection.State state) {

    switch (state) {
      case CONNECTED: {

        for (SessionListener listener : new ArrayList<SessionListener>(listeners)) {
          executor.execute(new Runnable() {

            @Override
            public final void run() {
              try {
                listener.onConnected();
              } catch (Exception e) {
              }
            }
          });
        }
        break;
      }
      // Either disconnect state drops the cipher, so encrypted requests fail until a new cipher is
      // set.
      case DISCONNECT_SUSPENDED:
      case DISCONNECTED: {
        cipher = null;
        notifyDisconnected();
        break;
      }
      default:
        break;
    }
  }

  /**
   * The key is the TR code followed by the packet id. For example, TR code "ABC" with packet id 5
   * gives "ABC5", and a null or empty TR code with id 5 gives "5".
   */
  private static String queueKey(Packet packet) {
    String head = TextUtils.isEmpty(packet.getTrCode()) ? "" : packet.getTrCode();
    return head + "" + (int) packet.getHeader().packetId;
  }

  @Override
  public final void onPacket(byte[] bytes) {
    Packet reply = decoder != null ? decoder.decode(bytes) : null;
    if (reply != null) {
      // A packet with id 0x14 and no error flag goes only to the heartbeat listener; it never
      // reaches the queues or the SessionListeners.
      if ((reply.getHeader().packetId == 0x14) && !reply.isErrComm()) {
        if (heartbeat != null) {
          heartbeat.onHeartbeat(this);
        }
      } else {
        if (reply.isEncrypted() && cipher != null) {
          reply.setPayload(cipher.decrypt(reply.getPayload()));
        }
        if (reply.isCompressed()) {
          reply.setPayload(ZlibCodec.decompress(reply.getPayload()));
        }
        reply.encode();
        // A reply with no matching queue is still delivered to the listeners below.
        BlockingQueue<Packet> queue = queues.get(queueKey(reply));
        if (queue != null) {
          queue.add(reply);
        }

        for (SessionListener listener : new ArrayList<SessionListener>(listeners)) {
          executor.execute(new Runnable() {

            @Override
            public final void run() {
              try {
                listener.onMessage(reply);
              } catch (Exception e) {
              }
            }
          });
        }
      }
    }
  }

  /**
   * This value is used as milliseconds, which gives a 30-second limit.
   */
  private final static long WAITING_SECONDS = 30000;

  /**
   * Only one response is accepted: the first one on this key's queue whose pcSeq equals the
   * request's. An error-flagged response is turned into an exception instead of being returned.
   */
  public final Packet sendAndWait(Packet request) {
    BlockingQueue<Packet> queue;
    // Locking the map makes get-or-create atomic, so two callers with the same key share one
    // queue.
    synchronized (queues) {
      queue = queues.get(queueKey(request));
      if (queue == null) {
        queue = new LinkedBlockingQueue<Packet>();
        queues.put(queueKey(request), queue);
      }
    }
    // Holding the queue's lock serializes requests with the same key, so only one caller at a time
    // waits on a given queue.
    synchronized (queue) {
      sendRequest(request);
      Packet response;
      long time = System.currentTimeMillis();
      do { // seqが一致するまでデータを待つ
        try {
          response = queue.poll(WAITING_SECONDS, TimeUnit.MILLISECONDS);

        } catch (InterruptedException e) {
          throw new RequestCancelException(request);
        }
        // The timer starts after sending and is never reset by replies with another pcSeq. For
        // example, a stale reply at 10 s leads to one more poll, and a reply at 35 s then throws a
        // timeout even if it matches.
        if (System.currentTimeMillis() - time > WAITING_SECONDS) {
          throw new RequestTimeoutException(request);
        }
      } while ((response == null)
          || (((ExtendedHeader) request.getHeader()).pcSeq != ((ExtendedHeader) response.getHeader()).pcSeq));
      // Leftover replies are dropped so the next caller on this key starts from an empty queue.
      queue.clear();
      // An error-flagged ResponsePacket becomes a ValidationErrorException, and any other
      // error-flagged packet becomes a ServerErrorException.
      if (response.isErrComm()) {
        if (response instanceof ResponsePacket) {
          throw new ValidationErrorException(request, (ResponsePacket) response);
        } else {
          throw new ServerErrorException(request, response);
        }
      } else {
        return response;
      }
    }
  }
}
