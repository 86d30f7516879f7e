/*
 * Holds a description and server pair, and reads or writes a list of such pairs as a properties
 * file with keys description0, server0, description1 and so on. The static filename remembers the
 * file last loaded or stored and is used by the no-argument load and store.
 */
package pix.generico;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

public class Server
{
	public static final String DESCRIPTION="description",SERVER="server";
	public static String filename;
	String description,server;
	public Server(String description,String server)
	{
		this.description=description;
		this.server=server;
	}

	public String getDescription()
	{
		return description;
	}

	public String getServer()
	{
		return server;
	}

	public static Vector load() throws IOException
	{
		return load(Server.filename);
	}

	/**
	 * Stops at the first index without a description; any failure, including a missing file or an
	 * unset filename, is swallowed and the entries read so far are returned, yet filename is still
	 * updated.
	 */
	public static Vector load(String filename) throws IOException
	{
		Properties config=new Properties();
		Vector servers=new Vector();
		try
		{
			try(FileInputStream in=new FileInputStream(filename))
			{
				config.load(in);
			}
			int i=0;
			while(true)
			{
				String description=config.getProperty(DESCRIPTION+i,null);
				if(description==null)break;
				String server=config.getProperty(SERVER+i);
				Server serverObj=new Server(description,server);
				servers.addElement(serverObj);
				System.out.println(serverObj);
				i++;
			}
		}
		catch(Exception e)
		{
		}
		Server.filename=filename;
		return servers;
	}

	public static void store(List servers) throws IOException
	{
		Server.store(servers,Server.filename);
	}

	/**
	 * A null list writes nothing but still changes filename.
	 */
	public static void store(List servers,String filename) throws IOException
	{
		if(servers!=null)
		{
			int numServer=servers.size();
			Properties config=new Properties();
			for(int i=0;i<numServer;i++)
			{
				Server server=(Server)servers.get(i);
				config.setProperty(DESCRIPTION+i,server.getDescription());
				config.setProperty(SERVER+i,server.getServer());
			}
			try(FileOutputStream out=new FileOutputStream(filename))
			{
				config.store(out,null);
			}
		}
		Server.filename=filename;
	}

	public String toString()
	{
		return server;
	}
}
