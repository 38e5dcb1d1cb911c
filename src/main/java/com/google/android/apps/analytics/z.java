/*
 * Sends HTTP requests to one host over a reusable connection and reads their responses in order.
 * a(request) opens a socket through c() only when none is open and writes the request without
 * waiting, and a() then flushes and reads responses for the outstanding requests. The listener b
 * must be set with a(aa) before a() runs, because each response is reported to it. A non-200
 * status closes the connection at once; an HTTP/1.0 reply or a Connection: close header clears d,
 * so the connection closes after that response.
 */
package com.google.android.apps.analytics;

import android.util.Log;

import java.io.IOException;
import java.net.Socket;

import org.apache.http.Header;
import org.apache.http.HttpConnectionMetrics;
import org.apache.http.HttpEntity;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpException;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.SocketFactory;
import org.apache.http.impl.DefaultHttpClientConnection;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;

class z {
  DefaultHttpClientConnection a = null;
  HttpHost e = null;

  aa b;
  int c;
  boolean d = true;

  SocketFactory f;

  public z(HttpHost target) {
    this(target, new PlainSocketFactory());
  }

  public z(HttpHost host, SocketFactory socketFactory) {
    e = host;
    a = new DefaultHttpClientConnection();
    this.f = socketFactory;
  }

  /**
   * Binds a new socket with an 8192-byte receive buffer only when the connection is not open, so
   * back-to-back requests share one socket.
   */
  private void c() throws IOException {
    if (a == null || !a.isOpen()) {
      HttpParams params = new BasicHttpParams();
      Socket socket = f.createSocket();
      socket = f.connectSocket(socket, e.getHostName(), e.getPort(), 
          null, 0, params);
      socket.setReceiveBufferSize(8192);
      a.bind(socket, params);
    }
  }

  private void d() {
    try {
        if (a != null && a.isOpen()) {
            a.close();
        }
    } catch (IOException e) {
    }
  }

  public void a() throws IOException, HttpException {
    a.flush();
    HttpConnectionMetrics metrics = a.getMetrics();
    // With three requests sent and one response read, at most two more passes run.
    while (metrics.getResponseCount() < metrics.getRequestCount()) {
      HttpResponse response = a.receiveResponseHeader();
      if (!response.getStatusLine().getProtocolVersion()
          .greaterEquals(HttpVersion.HTTP_1_1)) {
        b.a(false);
        d = false;
      }
      Header[] cxHeaders = response.getHeaders("Connection");
      if (cxHeaders != null)
        for (Header header : cxHeaders) {
          if ("close".equalsIgnoreCase(header.getValue())) {
            b.a(false);
            d = false;
          }
        }
      c = response.getStatusLine().getStatusCode();
      if (c != HttpStatus.SC_OK) {
        b.a(c);
        d();
        return;
      }

      // The body is consumed in full so the next response header is read from the right point.
      a.receiveResponseEntity(response); 
      HttpEntity entity = response.getEntity();
      entity.consumeContent();
      b.a();
      if(i.a().d()){
      	Log.v("GoogleAnalyticsTracker", "HTTP Response Code: "
                  + response.getStatusLine().getStatusCode());
      }
      if (!d) {
        d();
        break;
      }
    }
  }

  public void a(aa listener) {
    this.b = listener;
  }

  public void a(HttpEntityEnclosingRequest request) throws IOException, HttpException {
    c();
    a.sendRequestHeader(request);
    a.sendRequestEntity(request);
  }

  public void b() {
    d();
  }
}
