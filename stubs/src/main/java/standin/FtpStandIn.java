// Stand-in for the FTP server that receives the payment terminal's files: an Apache FtpServer
// (the served package) on localhost, one user who may write, whose folder keeps each file sent.
package standin;

import java.io.File;
import java.util.Collections;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.apache.log4j.BasicConfigurator;

public class FtpStandIn {

	/** Starts the server on localhost: port (0 for a free one), the user, the password and the folder of the files. */
	public static FtpServer start(int port, String user, String password, File folder) throws FtpException {
		folder.mkdirs();
		ListenerFactory listener = new ListenerFactory();
		listener.setServerAddress("127.0.0.1");
		listener.setPort(port);
		FtpServerFactory factory = new FtpServerFactory();
		factory.addListener("default", listener.createListener());
		BaseUser account = new BaseUser();
		account.setName(user);
		account.setPassword(password);
		account.setHomeDirectory(folder.getAbsolutePath());
		account.setAuthorities(Collections.<Authority>singletonList(new WritePermission()));
		factory.getUserManager().save(account);
		FtpServer server = factory.createServer();
		server.start();
		return server;
	}

	/** Arguments: port (default 2121), folder (default ftp-received), user and password (default vtoldirect). */
	public static void main(String[] args) throws FtpException {
		BasicConfigurator.configure();
		int port = Integer.parseInt(args.length > 0 ? args[0] : "2121");
		File folder = new File(args.length > 1 ? args[1] : "ftp-received");
		String user = args.length > 2 ? args[2] : "vtoldirect";
		String password = args.length > 3 ? args[3] : "vtoldirect";
		start(port, user, password, folder);
		System.out.println("FTP stand-in on localhost:" + port + ", files kept in " + folder.getAbsolutePath());
	}
}
