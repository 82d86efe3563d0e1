/*
 * Runs a TCP server on its own thread, which the constructor starts. listen retries binding once a
 * second until the port is free, then accepts connections forever. Each new connection closes and
 * replaces the current client socket and gets a TCPReadThread. That thread reads length-prefixed
 * frames and hands each payload to the ISocketReader. getSocket blocks until a client is
 * connected, and a shutdown hook closes the recorded sockets and the server socket when the JVM
 * exits.
 */
package com.norvimex.bridge.conn.core.comunication;

import com.norvimex.bridge.serialize.Serializer;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.net.BindException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Implementa la comunicacion via Sockets
 */
public class TCPSocket extends Thread
{
	static Logger logger= Logger.getLogger(TCPSocket.class);

	/**
	 * Default port, kept when the constructor receives zero or a negative value.
	 */
	int iPort= 7777;
	
	ISocketReader socketReader= null;
	
	ServerSocket serverSocket= null;
	
	/**
	 * Static, so the latest accepted connection is shared by every TCPSocket instance in the JVM.
	 */
	static Socket clientSocket= null;
	
	/**
	 * Every accepted socket is appended and none is removed when it closes; only the shutdown hook
	 * empties the list.
	 */
	List socketList= new ArrayList();
	
	/**
	 * Holds only the most recent reader thread; earlier ones keep running without a reference
	 * here.
	 */
	Thread socketThread= null;
	
	/**
	 * Decodes the four-byte length prefix of each frame.
	 */
	Serializer serialize= new Serializer();
	
	public TCPSocket(int _iPort, ISocketReader _socketReader)
	{
		// Example: new TCPSocket(0, r) listens on 7777.
		if (_iPort > 0) iPort= _iPort;
		
		socketReader= _socketReader;

		setName("BridgeSuite2 - Socket Receptor");
		
		// Elimina los socket al salir
		Runtime.getRuntime().addShutdownHook(new shutdownHookThread());
		
		// The thread is started here, so callers must not call start again, since a second
		// Thread.start throws IllegalThreadStateException.
		start();
	}
		
	public void run()
	{
		listen();
	}

	private void listen()
	{
		try
		{
			if (serverSocket == null)
			{
				// errorMsg makes the busy-port message log once instead of every second.
				String errorMsg= null;
				// espera escuchar
				while (serverSocket == null)
				{
					try {
						// Only BindException is retried; any other IOException here ends listen
						// through the outer catch, and the server never listens.
						serverSocket= new ServerSocket(iPort);
					}
					catch (BindException e)
					{
						if (errorMsg == null) {
							errorMsg= new String("port " + iPort + " used");
							logger.info(errorMsg);
						}
						// en caso de error > tratar de nuevo cada un segundo
						try {
							sleep(1000);
						} catch (InterruptedException ee) {
						}
					}
				}

				logger.info("port " + iPort + " listen");
				
				for (;;) {
					// accept blocks; an IOException from it, such as after the shutdown hook
					// closes serverSocket, ends the loop and this thread.
					Socket requester = serverSocket.accept();
					// Only one client is served at a time: closing the previous socket makes its
					// reader thread's read fail, so that thread logs and exits.
					if(clientSocket!=null){clientSocket.close();}
					clientSocket= requester;
					logger.info("Conexion establecida con el dispositivo " + clientSocket.getInetAddress().getHostAddress());
					socketList.add(clientSocket);
					socketThread=new TCPReadThread(clientSocket);
					socketThread.start();
				}
			}
		}
		catch(IOException e)
		{
			logger.error("Error en listen: " + e, e);
		}
	} 

	/**
	 * devuelve el socket conectado
	 * espera hasta devolver un socket conectado
	 * @return
	 */
	public Socket getSocket()
	{
		// Polls every 100 ms with no timeout and returns whichever socket is current, which a
		// later accept may close.
		while (clientSocket == null)
		{
			try {
				// sleep is the static Thread.sleep, so it pauses the calling thread, not the
				// listener thread.
				sleep(100);
			} catch (InterruptedException ex) {
			}
		}

		return clientSocket;
	}

	/**
	 * Reads frames from one socket until end of stream or error, then closes that socket.
	 */
	public class TCPReadThread extends Thread
	{
		Socket socket= null;

		public TCPReadThread(Socket _socket)
		{
			super("Bridge2 - TCPReadThread");
		
			socket= _socket;
		}
		
		public void run()
		{
			try
			{
				for (;;)
				{
					logger.debug("Esperando mensaje");
					InputStream _inputStream= socket.getInputStream();
					
					byte[] _aLength= new byte[4];
					// A -1 on the first prefix read means the peer closed between frames; this is
					// the only normal exit from the loop.
					int bytesRead= _inputStream.read(_aLength,0,4);
					if (bytesRead == -1) {
						_inputStream.close();
						break;
					}
					// read may return fewer than four bytes, so reading continues; end of stream
					// inside the prefix is an error.
					while (bytesRead < 4) {
						int _iPart= _inputStream.read(_aLength, bytesRead, 4 - bytesRead);
						if (_iPart == -1) {
							throw new EOFException("Fin de datos antes de completar el largo del mensaje");
						}
						bytesRead+= _iPart;
					}
					// The decoded length counts only the payload bytes that follow, not the four
					// prefix bytes.
					int _iLength= serialize.byteArrayToInt(_aLength,0);
	
					logger.debug(" Largo del mensaje: "+ _iLength);
					
					// A negative length is rejected. Zero is accepted: the read loop is skipped
					// and an empty array is delivered.
					if (_iLength < 0) {
						throw new IOException("Largo de mensaje invalido: " + _iLength);
					}
					
					int _iRead= 0;
					byte[] _chunk= new byte[8192];
					// Initial capacity is capped at 8192 so a large declared length does not
					// allocate up front; the buffer grows as data actually arrives.
					ByteArrayOutputStream _buffer= new ByteArrayOutputStream(Math.min(_iLength, _chunk.length));
					
					// Example: a length of 20000 is read as at most 8192, 8192, then 3616 bytes,
					// or in more pieces if read returns short counts.
					while (_iRead < _iLength)
					{
						int toRead= Math.min(_chunk.length, _iLength - _iRead);
						int _iChunk= _inputStream.read(_chunk, 0, toRead);
						if (_iChunk == -1) {
							throw new EOFException("Fin de datos antes de completar el mensaje");
						}
						_buffer.write(_chunk, 0, _iChunk);
						_iRead+= _iChunk;
					}
					byte[] _message= _buffer.toByteArray();
					
					// new String uses the platform default charset; the result is used only for
					// logging.
					logger.debug(" Mensaje ["+ new String(_message) + "]");

					// envia el mensaje recibido al llamador
					socketReader.receiveMessage(_message);

					// Reached only after receiveMessage returns, so a slow reader delays the next
					// frame, and an exception from it ends this connection.
					logger.debug(" Mensaje enviado.");
				}
			}
			catch(Exception e)
			{
				// Any exception ends up here and ends this thread, including end of stream
				// mid-frame or the socket being closed by a newer connection.
				logger.error("Excepcion: " + e.getClass().getName() + " - "+ e.getMessage(), e);			
			}
			finally
			{				
				// Also runs after the normal end-of-stream exit, so the socket is closed on every
				// path.
				if (socket != null)
				{
					try {
						socket.close();
					} catch(IOException e) {
						logger.error("Error close: " + e.getClass().getName() + " - "+ e.getMessage(), e);
					}
				}
			}
		}
	}  
    
    /**
     * Each instance registers its own hook, and the hook acts only if the server socket was
     * created.
     */
    public class shutdownHookThread extends Thread {
		public void run() {
			if (serverSocket != null) {
				if (socketList.size() > 0)
				{
					// cierre de los socket de conexiones establecidas
					for (int i= 0; i < socketList.size(); i++)
					{
						Socket _current= (Socket) socketList.get(i);
						if (_current != null)
						{
							try {
								// Each close step has its own try, so a failure in one does not
								// skip the rest.
								_current.shutdownInput();
								if (_current.getInputStream() != null) {
									_current.getInputStream().close();
								}
							} catch (IOException e) {
							}
							try {
								_current.shutdownOutput();
								if (_current.getOutputStream() != null) {
									_current.getOutputStream().close();
								}
							} catch (IOException e) {
							}
							try {
								_current.close();
							} catch (IOException e) {
							}
						}
					}
					// elimina la lista de sockets
					socketList.clear();
					
				}
				if (socketThread != null)
				{
					// Only the latest reader thread is interrupted, and interrupt does not unblock
					// a socket read; closing the sockets above is what stops the readers.
					socketThread.interrupt();
				}
				// cierre del socket de servicio
				try {
					serverSocket.close();
				} catch (IOException e) {
				}
				// With clientSocket null, later getSocket calls wait again.
				clientSocket= null;
				serverSocket= null;
				socketList= null;
			}
		}
	}
    
}
