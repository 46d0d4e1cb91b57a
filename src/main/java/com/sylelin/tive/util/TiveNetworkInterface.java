/*
 * Finds and logs this device's network interfaces and their addresses, picking out those with
 * private (site-local) addresses. getName walks the interfaces in the order the platform lists
 * them. Through checkNetworkInterface and checkInetAddress, it returns the first one that has a
 * site-local address that is neither loopback nor link-local. print walks every interface and
 * every address, and logs each with its verdict and details. getInstance shares one lazily created
 * instance, which holds no state of its own, so calls need no order.
 */
package com.sylelin.tive.util;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class TiveNetworkInterface {
	/**
	 * Shared instance; volatile so that the unlocked first null check in getInstance sees a
	 * reference that another thread assigned.
	 */
	private volatile static TiveNetworkInterface tiveNetworkInterface = null;
	
	public static TiveNetworkInterface getInstance()
	{
		// Double-checked locking: the outer check skips the lock once the instance exists, and the
		// inner check stops two threads that both saw null from each creating an instance.
		if(tiveNetworkInterface == null) {
			synchronized(TiveNetworkInterface.class)
			{
				if(tiveNetworkInterface == null) {
					tiveNetworkInterface = new TiveNetworkInterface();
					tiveNetworkInterface.initialize();
				}
			}
		}
		
		return tiveNetworkInterface;
	}
	
	private void initialize()
	{
		
	}
	
	public String getName()
	{
		String name = null;
		
		try {
	        Enumeration<NetworkInterface> enNetworkInterface = NetworkInterface.getNetworkInterfaces();
	        while (enNetworkInterface.hasMoreElements()) {
	    		NetworkInterface networkInterface;
	            networkInterface = enNetworkInterface.nextElement();
	            if(checkNetworkInterface(networkInterface))
	            {
	            	TiveLog.print("=>Good: " + networkInterface.getName());
	            	name = networkInterface.getName();
	            	break;
	            }
	            else
	            {
	            	TiveLog.print("=>Bad");
	            }
	        }
		} catch (SocketException e) {
			e.printStackTrace();
		}
		
		return name;
	}
	public void print()
	{
		try {
	        // The interface counter runs across the whole walk, while the address counter restarts
	        // at 1 after each interface is done.
	        int countNetworkInterface = 1;
	        int countInetAddress = 1;
	        Enumeration<NetworkInterface> enNetworkInterface = NetworkInterface.getNetworkInterfaces();
	        while (enNetworkInterface.hasMoreElements()) {
        		TiveLog.print("##" + countNetworkInterface + ": " + "NetworkInterface");
	    		NetworkInterface networkInterface;
	            networkInterface = enNetworkInterface.nextElement();
	            testPrintNetworkInterface(networkInterface);
	            Enumeration<InetAddress> enInetAddress = networkInterface.getInetAddresses();
	            while (enInetAddress.hasMoreElements()) {
		    		TiveLog.print("=>" +countInetAddress + ": "+ "InetAddress");
	            	countInetAddress++;
	                InetAddress inetAddress = enInetAddress.nextElement();
	                
	                if(checkInetAddress(inetAddress))
	                {
	                	TiveLog.print("=>Good: networkInterface: " + networkInterface.getName());
	                }
	                else
	                {
	                	TiveLog.print("=>Bad : networkInterface");
	                }
	                testPrintInetAddress(inetAddress);
	            }
        		TiveLog.print("##" + countNetworkInterface + "end");
	            countNetworkInterface++;
	            countInetAddress = 1;
	        }
		} catch (SocketException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * True as soon as any one address of the interface passes checkInetAddress; an interface with
	 * no addresses gives false.
	 */
	private boolean checkNetworkInterface(NetworkInterface networkInterface)	
	{
		boolean ret = false;
		
		Enumeration<InetAddress> enInetAddress = networkInterface.getInetAddresses();
		
        while (enInetAddress.hasMoreElements()) {
            InetAddress inetAddress = enInetAddress.nextElement();
            
            if(checkInetAddress(inetAddress))
            {
        		TiveLog.print("=>Good: inetAddress: " + inetAddress.toString());
            	ret = true;
            	break;
            }
            else
            {
        		TiveLog.print("=>Bad : inetAddress: " + inetAddress.toString());
            }
        }
		
		return ret;
	}
	
	private boolean checkInetAddress(InetAddress inetAddress)
	{
		boolean ret = false;
		
        if(!inetAddress.isLoopbackAddress() && 
        		!inetAddress.isLinkLocalAddress() && 
        		inetAddress.isSiteLocalAddress() )
		{
        	ret = true;
		}
        
        return ret;
	}

	private void testPrintNetworkInterface(NetworkInterface networkInterface)
	{
		if(networkInterface != null) {
    		TiveLog.print("NetworkInterface\t: " + networkInterface.toString());
    		TiveLog.print(" getName         : " + networkInterface.getName());
		}
	}
	
	private void testPrintInetAddress(InetAddress inetAddress)
	{
		if(inetAddress != null) {
            // getCanonicalHostName and getHostName may perform a reverse name lookup, so this
            // logging can block on the network.
            TiveLog.print("InetAddress              : " + inetAddress.toString() + "");
            TiveLog.print(" getCanonicalHostName    : " + inetAddress.getCanonicalHostName() + "");
            TiveLog.print(" getHostAddress          : " + inetAddress.getHostAddress() + "");
            TiveLog.print(" getHostName             : " + inetAddress.getHostName() + "");
            TiveLog.print(" isAnyLocalAddress       : " + inetAddress.isAnyLocalAddress() + "");
            TiveLog.print(" isLinkLocalAddress      : " + inetAddress.isLinkLocalAddress() + "");
            TiveLog.print(" isLoopbackAddress       : " + inetAddress.isLoopbackAddress() + "");
            TiveLog.print(" isSiteLocalAddress      : " + inetAddress.isSiteLocalAddress() + "");
        }
	}
}
