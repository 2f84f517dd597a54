/*
 * Builds, starts and stops an embedded Apache FtpServer. initServer creates the server once,
 * listening on port 2221, with users kept in a properties file and one user whose home directory
 * is under config. startServer runs initServer when no server exists and starts the server if it
 * is stopped. stopServer stops the server and drops it, so the next start builds a new one. Each
 * failure is logged, and the call has no further effect.
 */
package app.ui;

import java.awt.Color;
import java.io.File;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.SaltedPasswordEncryptor;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.log4j.PropertyConfigurator;

public final class FtpController {
	private FtpServer server;
	
	public FtpController(){
	}
	
	public final void initServer(){
		try{
			// Guards against building a second server while one exists; stopServer clears the
			// field to allow a rebuild.
			if(server != null)
				return;
			AppResources.logger.logColored("### FTP Server init...", Color.yellow);		
			PropertyConfigurator.configure("./lib/apache-ftpserver/common/classes/log4j.properties");
			
			FtpServerFactory serverFactory = new FtpServerFactory();
			ListenerFactory factory = new ListenerFactory();
			factory.setPort(2221);
			serverFactory.addListener("default", factory.createListener());
			PropertiesUserManagerFactory userManagerFactory = new PropertiesUserManagerFactory();
			userManagerFactory.setFile(new File("config/rn171.properties"));
			userManagerFactory.setPasswordEncryptor(new SaltedPasswordEncryptor());
			UserManager um = userManagerFactory.createUserManager();
			BaseUser user = new BaseUser();
			user.setName("roving");
			user.setPassword("<FTP_PASSWORD>");
			user.setHomeDirectory("config/ftp_home");
			user.setEnabled(true);
			user.setMaxIdleTime(1000);
			// The user is stored through the user manager built from the properties file, which
			// uses the salted encryptor for passwords, before that manager is handed to the server
			// factory.
			um.save(user);
			serverFactory.setUserManager(um);
			server = serverFactory.createServer();
			AppResources.logger.logColored("FTP Server initialized!", Color.yellow);
		}catch(Exception ex){
			AppResources.logger.logException(ex, "FTP SERVER EXCEPTION");
		}
	}
		
	public final void startServer(){
		try{
			if(server == null)
				initServer();
			// initServer catches its own exceptions, so a failed init leaves server null and this
			// returns quietly.
			if(server == null)
				return;
			if(server.isStopped()){
				server.start();
				AppResources.logger.logColored("### FTP Server started!", Color.green);
			}else
				AppResources.logger.logColored("FTP Server is already running!", Color.green);	
		}catch(Exception ex){
			AppResources.logger.logException(ex, "FTP SERVER EXCEPTION");
		}
	}
	
	public final void stopServer(){
		try{
			if(server == null)
				return;
			server.stop();
			AppResources.logger.logColored("### FTP Server stopped!", Color.green);
			server = null;
		}catch(Exception ex){
			AppResources.logger.logException(ex, "FTP SERVER EXCEPTION");
		}
	}
}
