/*
 * Runs as a thread that asks time servers for the current time over the time protocol and compares
 * it with a fixed trial start. If that start has passed, it shows a dialog and closes the
 * application. Servers are tried in list order and the first readable reply decides; if none
 * answers, the local clock is used instead.
 */
package mivadex;

import java.io.DataInputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.GregorianCalendar;

import javax.swing.JOptionPane;


public class TrialChecker extends Thread {

	public static final int TIME_PORT = 37, MAX_SERVERS = 11;
	protected static GregorianCalendar trialStart = new GregorianCalendar(2014,0,1);
	/**
	 * Seconds between the time protocol's epoch and the Unix epoch, added to Unix seconds so both
	 * sides of each comparison use the same scale.
	 */
	protected static final long NTP_EPOCH_OFFSET = 2208988800L;
	static String TIME_SERVERS[] = {"128.138.140.44",
		"216.200.93.8",
		"208.184.49.9",
		"129.6.15.28",
	"129.6.15.29",
	"132.163.4.101",
	"132.163.4.102",
	"132.163.4.103",
	"192.43.244.018",
	"64.236.96.53",
	"utcnist.colorado.edu"};

	public void run(){

		long time;
		Socket socket = null;
		for(int i = 0; i < MAX_SERVERS; i++){
			InetAddress address;

			try{
				// When the mivadex.timeServer property is set, every pass of the loop asks that
				// same host instead of the list entry.
				address = InetAddress.getByName(System.getProperty("mivadex.timeServer", TIME_SERVERS[i]));
			} catch (UnknownHostException uhe){
				continue;
			}

			try{
				socket = new Socket(address, TIME_PORT);

				DataInputStream dis = new DataInputStream(socket.getInputStream());
				// The reply is an unsigned 32-bit count, but readInt is signed. Shifting left and
				// then unsigned right by 32 clears the sign extension; for example, -1 becomes
				// 4294967295.
				time = ((long)dis.readInt()<< 32)>>> 32;
			} catch(Exception e){
				continue;
			}
			// A reply equal to the trial start counts as not expired.
			if( time > getTrialStartNtp()){
				exitIfExpired(true);
				try{
				socket.close();
				}catch(Exception e) {
				}
				return;
			} else {
				exitIfExpired(false);
				try{
					socket.close();
				}catch(Exception e) {
				}
				return;
			}
		}

		// Reached only when no server gave a reply, so the local clock decides.
		if(getLocalNtp() > getTrialStartNtp()) {
			exitIfExpired(true);
			try{
				socket.close();
			}catch(Exception e) {
			}
			return;
		} else {
			exitIfExpired(false);
			try{
				socket.close();
			}catch(Exception e) {
			}
			return;
			}
	}

	public static long getTrialStartNtp(){
		// Converts the calendar's milliseconds to seconds and shifts them onto the time protocol's
		// scale.
		long time = trialStart.getTime().getTime()/1000 + NTP_EPOCH_OFFSET;
		return time;
	}

	public static long getLocalNtp(){
		long time = System.currentTimeMillis()/1000 + NTP_EPOCH_OFFSET;
		return time;
	}

	/**
	 * Shows a modal message and exits with status 0 when expired; otherwise it returns and the
	 * thread ends.
	 */
	public void exitIfExpired(boolean expired){
		if(expired){
			JOptionPane.showMessageDialog(main.frame,"Trial Period expired. \n"+
			"Go to www.vendor.example for information on obtaining \n"+
			"the current version of Tree Builder.");
			System.exit(0);
		}
	}

}
