package com.fennorio.dms.common;

import com.beldaren.jdlviewer.app.AppletViewerEnvironment;
import com.beldaren.jdlviewer.app.BravaAppletInPanel;
import com.beldaren.jdlviewer.app.OfflineConfiguration;
import com.beldaren.jdlviewer.bean.BravaBeanFactory;
import com.beldaren.jdlviewer.event.AppEvent;
import com.beldaren.jdlviewer.event.AppEventDispatcher;
import com.beldaren.jdlviewer.event.AppEventListener;
import com.beldaren.jdlviewer.event.AppException;
import com.beldaren.jdlviewer.renderer.PrintPreviewController;
import com.beldaren.jdlviewer.ui.GUI;
import com.beldaren.jdlviewer.ui.GUIFactory;
import com.beldaren.jdlviewer.util.ClientLog;
import com.beldaren.jdlviewer.util.ViewerEnvironment;

import java.awt.Canvas;
import java.awt.Frame;
import java.awt.Panel;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.sql.Date;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import unnamed.StringDecoder;

public class CustomPanel extends BravaAppletInPanel implements AppEventListener {
	String markupName;
	URL connectionUrl;
	String selectedMarkup;
	PrintPreviewController printSettings;
	String pendingMarkup;
	int initStage;
	boolean ready;
	int startMode;
	boolean reviewRequested;
	public static String userAgent = StringDecoder.decodeString("");
	private ViewerEnvironment env;
	private boolean markupsOpened;
	String reviewer;
	OpenReviewMarkup_thread reviewThread;
	private boolean loadFinished;
	private int printCount;
	String documentId = null;
	Vector markupGroups;
	int reviewStatus;
	int displayMode;
	URLConnection connection;
	private Canvas printCanvas;
	long timeoutSeconds;
	double javaVersion;
	Panel zorderBugFixPanel;
	private boolean initialized;
	public void reviewMarkupList()
	{

		//Step through and add them all
		String[] markupList = null;
		String[] markupBuffer = null;
		String t = env.getConfigurationParameter(StringDecoder.decodeString(""));
		try
		{
			documentId = env.getConfigurationParameter(StringDecoder.decodeString(""));
			markupList = BravaBeanFactory.getInterface(env).getDMSDataAccessor().retrieveMarkupList(documentId, true);
		} catch(Exception e)
		{
			System.out.println(StringDecoder.decodeString(""));
			ClientLog.getInstance().fatal(e.getMessage());
		}


		//Connect to the AppElet and get the list of markups for the
		//file that started the client
		boolean connected = false;
		ArrayList serverList = new ArrayList();
		ObjectOutputStream b = null;
		ObjectInputStream istream = null;
		int command = 3;
		String[] localMarkupList1 = new String[3];
		String[] serverMarkupList = new String[3];
		String[] s = null;
		String errorMessage = StringDecoder.decodeString("");
		if (markupList.length > 0)
		{
			try {
				String serverString = "";
				serverString = env.getConfigurationParameter("reviewserverurl");
				if (serverString.equals(null))
					serverString = StringDecoder.decodeString("");
				serverString = serverString.replaceAll(StringDecoder.decodeString(""),StringDecoder.decodeString(""));
				String documentID = StringDecoder.decodeString("");
				if (env.getConfigurationParameter(StringDecoder.decodeString("")) != null)
				{
					documentID = env.getConfigurationParameter(StringDecoder.decodeString(""));
				}
				String userID = StringDecoder.decodeString("");
				if (env.getConfigurationParameter(StringDecoder.decodeString("")) != null)
				{
					userID = env.getConfigurationParameter(StringDecoder.decodeString(""));
				}
				String buildConnectString = serverString + StringDecoder.decodeString("") + command;
				if (serverString.indexOf(StringDecoder.decodeString(""))>0)
				{
					buildConnectString = serverString + StringDecoder.decodeString("") + command;
				}
				if (serverString.indexOf(StringDecoder.decodeString("")) < 1)
				{
					buildConnectString = buildConnectString + StringDecoder.decodeString("") + documentID;
				}
				if (serverString.indexOf(StringDecoder.decodeString("")) < 1)
				{
					buildConnectString = buildConnectString + StringDecoder.decodeString("") + userID;
				}
				URL urlName = new URL(buildConnectString);
				URLConnection connection = urlName.openConnection();
				connection.setDoInput(true);
				connection.setDoOutput(true);
				connection.setUseCaches(false);
				connection.setRequestProperty(StringDecoder.decodeString(""), StringDecoder.decodeString(""));
				connection.setRequestProperty(StringDecoder.decodeString(""), userAgent);
				b = new ObjectOutputStream(connection.getOutputStream());
				b.flush();
				b.close();
				istream = openMarkupStream(connection.getInputStream());
				serverList = new ArrayList();
				serverList = (ArrayList)istream.readObject();
				istream.close();
				connected = true;
			} catch(MalformedURLException e) {
				System.out.println(StringDecoder.decodeString(""));
				errorMessage = e.getMessage();
			} catch(IOException e)
			{
				System.out.println(StringDecoder.decodeString(""));
				errorMessage = e.getMessage();
			} catch(ClassNotFoundException e)
			{
				System.out.println(StringDecoder.decodeString(""));
				errorMessage = e.getMessage();
			}

			if (connected)
			{
				HashMap serverHashMap = new HashMap();

				for(int i=0;i<serverList.size();i++)
				{
					serverHashMap.put(new Integer (i),normalizeMarkupName((String)serverList.get(i)));
				}

				localMarkupList1  = new String[markupList.length];
				serverMarkupList = new String[markupList.length];
				s = new String[markupList.length];

				String currentString = "";
				String parsedName = "";
				int firstQuote;
				String compareString = "";
				int secondQuote;
				int markupCount = 0;
				for(int i=0;i<markupList.length;i++)
				{
					currentString = markupList[i];
					firstQuote = currentString.lastIndexOf(StringDecoder.decodeString(""));
					secondQuote = currentString.lastIndexOf(StringDecoder.decodeString(""));
					compareString = normalizeMarkupName(currentString.substring(firstQuote + 1, secondQuote));
					if (serverHashMap.containsValue(compareString))
					{
						parsedName = currentString.substring(firstQuote + 1, secondQuote);
						localMarkupList1[markupCount] = normalizeMarkupName(parsedName);
						//Pull out the creation date from the markup name
						Date markupCreationDate = new Date(new Long(currentString.substring(secondQuote+6)).longValue());
						s[markupCount] = markupList[i];
						markupCount = markupCount + 1;
					}
				}
				serverHashMap.clear();
				//At this point we should have a list of all the
				//markups that can be opened
				for(int i=0;i<s.length;i++)
				{
					String entry = s[i];
				}
				for(int x=0;x<s.length;x++)
				{
					if (s[x] != null)
					{
						String[] singleMarkup = new String[1];
						singleMarkup[0] = markupList[x];
						if (singleMarkup[0].substring(0,1) == StringDecoder.decodeString("")) {
						}
						singleMarkup[0] = s[x].substring(1);
						BravaBeanFactory.getInterface(env).closeMarkupsForReview(singleMarkup);
						BravaBeanFactory.getInterface(env).reviewMarkup(singleMarkup, reviewer);
					}
				}

			} else {
				System.out.println(StringDecoder.decodeString("") + errorMessage);
			}
		}
	}
	public void verifyConnection()
	{
		String docName;
		try {
			connectToServer(markupName);
			docName = "";
			docName = env.getConfigurationParameter(StringDecoder.decodeString(""));
			docName = docName.replaceAll(StringDecoder.decodeString(""),StringDecoder.decodeString(""));
			if (docName.equals(null))
				docName = StringDecoder.decodeString("");

			URL connectURL = new URL(docName);

		} catch(MalformedURLException e)
		{
			System.out.println(StringDecoder.decodeString(""));
			return;
		}
		catch(IOException e)
		{
			System.out.println(StringDecoder.decodeString(""));
			return;
		} finally {
			loadFinished = true;
			reviewStatus = 0;
			resetConfigurationParameters();
		}
	}
	public void applyMarkupSettings(boolean forReview, Hashtable currentMarkup)
	{
		System.out.println(StringDecoder.decodeString("") + (String) currentMarkup.get(StringDecoder.decodeString("")));
		System.out.println(StringDecoder.decodeString("") + (String) currentMarkup.get(StringDecoder.decodeString("")));
		if (forReview == false)
		{
			env.setConfigurationParameter(StringDecoder.decodeString(""),StringDecoder.decodeString("")+(String) currentMarkup.get(StringDecoder.decodeString("")));
			env.setConfigurationParameter(StringDecoder.decodeString(""),StringDecoder.decodeString("")+(String) currentMarkup.get(StringDecoder.decodeString("")));
			env.setConfigurationParameter(StringDecoder.decodeString(""),StringDecoder.decodeString("")+(String) currentMarkup.get(StringDecoder.decodeString("")));
			env.setConfigurationParameter(StringDecoder.decodeString(""), StringDecoder.decodeString("")+(String) currentMarkup.get(StringDecoder.decodeString(""))+StringDecoder.decodeString("")+(String) currentMarkup.get(StringDecoder.decodeString("")));
			env.setConfigurationParameter(StringDecoder.decodeString(""),StringDecoder.decodeString("")+ (String) currentMarkup.get(StringDecoder.decodeString("")));
			env.setConfigurationParameter(StringDecoder.decodeString(""),StringDecoder.decodeString("")+(String) currentMarkup.get(StringDecoder.decodeString("")));
			env.setConfigurationParameter(StringDecoder.decodeString(""),StringDecoder.decodeString("")+(String) currentMarkup.get(StringDecoder.decodeString("")));
			env.setConfigurationParameter(StringDecoder.decodeString(""),StringDecoder.decodeString("")+(String) currentMarkup.get(StringDecoder.decodeString("")));
			env.setConfigurationParameter(StringDecoder.decodeString(""),StringDecoder.decodeString("")+(String) currentMarkup.get(StringDecoder.decodeString("")));
			env.setConfigurationParameter(StringDecoder.decodeString(""),StringDecoder.decodeString("")+(String) currentMarkup.get(StringDecoder.decodeString("")));
			env.setConfigurationParameter(StringDecoder.decodeString(""),StringDecoder.decodeString(""));
			env.setConfigurationParameter(StringDecoder.decodeString(""),StringDecoder.decodeString("")+(String) currentMarkup.get(StringDecoder.decodeString("")));
		} else
		{
			env.setConfigurationParameter(StringDecoder.decodeString(""),StringDecoder.decodeString("")+(String) currentMarkup.get(StringDecoder.decodeString("")));
			env.setConfigurationParameter(StringDecoder.decodeString(""),StringDecoder.decodeString("")+(String) currentMarkup.get(StringDecoder.decodeString("")));
			env.setConfigurationParameter(StringDecoder.decodeString(""),StringDecoder.decodeString("")+(String) currentMarkup.get(StringDecoder.decodeString("")));
			env.setConfigurationParameter(StringDecoder.decodeString(""), StringDecoder.decodeString("")+(String) currentMarkup.get(StringDecoder.decodeString(""))+StringDecoder.decodeString("")+(String) currentMarkup.get(StringDecoder.decodeString("")));
			env.setConfigurationParameter(StringDecoder.decodeString(""),StringDecoder.decodeString("")+ (String) currentMarkup.get(StringDecoder.decodeString("")));
			env.setConfigurationParameter(StringDecoder.decodeString(""),StringDecoder.decodeString("")+(String) currentMarkup.get(StringDecoder.decodeString("")));
			env.setConfigurationParameter(StringDecoder.decodeString(""),StringDecoder.decodeString("")+(String) currentMarkup.get(StringDecoder.decodeString("")));
			env.setConfigurationParameter(StringDecoder.decodeString(""),StringDecoder.decodeString("")+(String) currentMarkup.get(StringDecoder.decodeString("")));
			env.setConfigurationParameter(StringDecoder.decodeString(""),StringDecoder.decodeString("")+(String) currentMarkup.get(StringDecoder.decodeString("")));
			env.setConfigurationParameter(StringDecoder.decodeString(""),StringDecoder.decodeString("")+(String) currentMarkup.get(StringDecoder.decodeString("")));
			env.setConfigurationParameter(StringDecoder.decodeString(""),StringDecoder.decodeString(""));
			env.setConfigurationParameter(StringDecoder.decodeString(""),StringDecoder.decodeString("")+(String) currentMarkup.get(StringDecoder.decodeString("")));
		}
		env.setConfigurationParameter(StringDecoder.decodeString(""),StringDecoder.decodeString(""));
	}
	public void init()
	{
		int currentChangeMarkStatus = 0;
		long endTime = 0;
		try
		{
			super.env = env = new AppletViewerEnvironment(this);
			userAgent = StringDecoder.decodeString("");
			userAgent = userAgent + env.getConfigurationParameter(StringDecoder.decodeString(""));
			String sta1 = env.getConfigurationParameter(StringDecoder.decodeString(""));
			env.setConfigurationParameter(StringDecoder.decodeString(""), env.getConfigurationParameter(StringDecoder.decodeString("")));
			env.setConfigurationParameter(StringDecoder.decodeString(""), env.getConfigurationParameter(StringDecoder.decodeString("")));
			env.setConfigurationParameter(StringDecoder.decodeString(""), env.getConfigurationParameter(StringDecoder.decodeString("")));
			env.setConfigurationParameter(StringDecoder.decodeString(""), env.getConfigurationParameter(StringDecoder.decodeString("")));
			env.setConfigurationParameter(StringDecoder.decodeString(""), env.getConfigurationParameter(StringDecoder.decodeString("")));
			AppEventDispatcher.getInstance(env).addAppEventListener(AppEvent.PRINT_EVENT_CATEGORY,this);
			AppEventDispatcher.getInstance(env).addAppEventListener(AppEvent.DOC_EVENT_CATEGORY,this);
			AppEventDispatcher.getInstance(env).addAppEventListener(AppEvent.MARKUP_EVENT_CATEGORY,this);

			BravaBeanFactory.createInstance(new JPanel(), env);
			GUI gui = GUIFactory.getInterface(env);
			gui.launchBravaAppletPanel(this);
			OfflineConfiguration cn = new OfflineConfiguration(env);

		} catch(AppException e)
		{
			ClientLog.getInstance().fatal(e.getMessage());
		}
		catch(Exception ex)
		{
			ClientLog.getInstance().fatal(ex.getMessage());
		}
		//Get the current mode
		String sta = env.getConfigurationParameter("batchmode");
		if (!sta.equals(null) && sta.length() > 0)
		{
			if (sta.equals("true"))
				loadAndReviewMarkups();
			printCount = 1;
		} else
		{
			String dmsM = env.getConfigurationParameter(StringDecoder.decodeString(""));
			if ((dmsM != null || dmsM.equals(StringDecoder.decodeString(""))) && dmsM.length() > 0)
			{
				try
				{
					endTime = timeoutSeconds * 1000;
					int timeCounter = 0;
					while (reviewStatus == 0)
					{
						try
						{
							timeCounter = timeCounter + 4000;
							Thread.sleep(4000);
						}
						catch (InterruptedException ie)
						{}
						if (timeCounter >= endTime)
						{
							break;
						}
					}
					String changeMarkStatus = env.getConfigurationParameter(StringDecoder.decodeString(""));
					if (!changeMarkStatus.equals(null))
						currentChangeMarkStatus = new Integer(changeMarkStatus);
					if ((currentChangeMarkStatus!=1) && (reviewStatus == 1))
						reviewMarkupList();

				} catch(Exception e) {}
			}
			printCount = 1;
		}
		reviewThread.start();
	}
	public ViewerEnvironment getEnvironment()
	{
		return env;
	}
	public void showPageUrl()
	{
		String pageUrl = "";
		try {
			pageUrl = env.getConfigurationParameter("pageurl");
			pageUrl = pageUrl.replaceAll(StringDecoder.decodeString(""),StringDecoder.decodeString(""));
			if (pageUrl.equals(null))
				pageUrl = StringDecoder.decodeString("");
			URL targetURL = new URL(pageUrl);
			getAppletContext().showDocument(targetURL);
		}
		catch (MalformedURLException e) {
			System.out.println(StringDecoder.decodeString(""));
		}
		catch (IOException e) {
			System.out.println(StringDecoder.decodeString(""));
		}
	}
	public void waitForInitialized()
	{
		try
		{
			int timeLimit = 120000;
			int timeInterval = 0;
			while (!initialized)
			{
				try {
					timeInterval = timeInterval+4000;
					Thread.sleep(4000);
				} catch (InterruptedException ie) {}
				if (timeInterval >= timeLimit) break;
			}
		}
		catch (Exception e)
		{}
	}
	public boolean sleepBriefly()
	{
		try {
			int interval = 2000;
			int timer = 0;
			do
			{
				try
				{
					timer = timer + 400;
					Thread.sleep(400);
				}
				catch (InterruptedException ie) {}
			} while (timer < interval);
		}
		catch(Exception e){}
		return true;
	}
	public CustomPanel()
	{
		startMode = 0;
			reviewRequested = false;
			pendingMarkup = StringDecoder.decodeString("");
			initStage = 0;
			printCanvas = new Canvas();
			javaVersion = 1.4;
			reviewStatus = 0;
			ready=false;
			printCount = 1;
			initialized=false;
			loadFinished=false;
			markupsOpened=false;
			timeoutSeconds = 120;
			displayMode = 1;
			reviewThread = new OpenReviewMarkup_thread();
			String sysProp = System.getProperty("java.version");
			if (sysProp != null)
			{
				sysProp = sysProp.substring(0,Math.min(3, sysProp.length()));
				javaVersion = Double.parseDouble(sysProp);
			}
	}
	public void printDocument(int option)
	{
		if (printCount < 2)
		{
			printCanvas.setBounds(5,20,3,20);
			getContentPane().add(printCanvas);
			try
			{
				BravaBeanFactory.getInterface(env).printerSetup(printCanvas);
				BravaBeanFactory.getInterface(env).paintPreview();
				if ((option & 0x10)!=0)
				{
					try
					{
						printSettings = (PrintPreviewController) BravaBeanFactory.getInterface(env).getPrintSettingsInstance();
						printSettings.addPrinterToPsCompatiblityList();
						printSettings.setColorOption(2);
						printSettings.setAutoRotate(true);
						printSettings.setPrintChangeMarks(true);
					} catch(Exception e)
					{
						System.out.println(StringDecoder.decodeString(""));
					}
				}
				if (env.getConfigurationParameter(StringDecoder.decodeString("")).equals(StringDecoder.decodeString("")))
					printSettings.setFitToBanners();
				BravaBeanFactory.getInterface(env).print();
			} catch(Exception ee)
			{
				System.out.println(StringDecoder.decodeString(""));
			}
		} else
		{
			if ((option & 0x10 )!=0)
			{
				try
				{
					printSettings = (PrintPreviewController) BravaBeanFactory.getInterface(env).getPrintSettingsInstance();
					printSettings.addPrinterToPsCompatiblityList();
					printSettings.setColorOption(2);
					printSettings.setAutoRotate(true);
					printSettings.setPrintChangeMarks(true);
				} catch(Exception e)
				{
					System.out.println(StringDecoder.decodeString(""));
				}
			}
			if (env.getConfigurationParameter(StringDecoder.decodeString("")).equals(StringDecoder.decodeString("")))
				printSettings.setFitToBanners();
			BravaBeanFactory.getInterface(env).print();
		}
		printCount++;
	}
	public void destroy()
	{
		try {
			if (markupsOpened == false)
				closeAllMarkupsForReview2();
			else
			{
				closeAllMarkupsForReview2();
				BravaBeanFactory.getInterface(env).closeMarkupsForReview();
				BravaBeanFactory.getInterface(env).closeMarkupNoPrompt();
			}
			try
			{
				BravaBeanFactory.getInterface(env).setClosed();
				ClientLog.getInstance().debug(StringDecoder.decodeString(""));
			} catch(Exception e){
				ClientLog.getInstance().debug(StringDecoder.decodeString("") + e.getMessage());
			}
			GUIFactory.nullifyInterface(env);
		}
		catch(Exception e)
		{}
		finally {
			System.gc();
		}
	}
	public void openMarkupForReview(String markupName)
	{
		String[] markupList = null;
		String[] selectedMarkupArray = null;
		String currentMarkupName = StringDecoder.decodeString("");

		String compareString = "";

		try {
			documentId = env.getConfigurationParameter("docsource");
			markupList = BravaBeanFactory.getInterface(env).getDMSDataAccessor().retrieveMarkupList(documentId,true);
			if (markupsOpened == false)
				closeAllMarkupsForReview2();
			else
			{
				BravaBeanFactory.getInterface(env).closeMarkupNoPrompt();
				BravaBeanFactory.getInterface(env).closeAllMarkupsForReview();
			}
			markupsOpened = true;

			//Capture the name of the selected markup
			currentMarkupName = normalizeMarkupName(markupName);
		} catch (Exception e)
		{
			System.out.println(StringDecoder.decodeString(""));
			ClientLog.getInstance().fatal(e.getMessage());
		}


		int i;
		int indexPositionToOpen = -1;
		String currentString = "";
		for (i=0;i<markupList.length;i++)
		{
			currentString = markupList[i];
			int firstQuote = currentString.indexOf("\u000e");
			int secondQuote = currentString.lastIndexOf("%author%");
			compareString = currentString.substring(firstQuote+1,secondQuote);
			compareString = normalizeMarkupName(compareString);
			if (compareString.equals(currentMarkupName))
			{
				indexPositionToOpen = i;
				selectedMarkup = markupList[indexPositionToOpen];
			}
		}
		if (indexPositionToOpen >= 0)
		{
			String[] singleMarkup = new String[1];
			singleMarkup[0] = markupList[indexPositionToOpen];
			if (singleMarkup[0].substring(0,1) == StringDecoder.decodeString("")) {
			}
			singleMarkup[0] = markupList[indexPositionToOpen].substring(1);
			BravaBeanFactory.getInterface(env).closeMarkupsForReview(singleMarkup);
			BravaBeanFactory.getInterface(env).reviewMarkup(singleMarkup, reviewer);
		} else
		{
			Frame stupidFrame = new Frame();
			JOptionPane.showMessageDialog(stupidFrame,"The markup \"" + markupName + "\" was not found.");
		}
	}
	public void startReviewSession()
	{
		System.out.println(StringDecoder.decodeString(""));
		ClientLog.getInstance().info(StringDecoder.decodeString(""));
		String documentId = null;
		String[] markupList = null;
		int selectedReviewMode = 0;
		boolean reviewReady = true;
		try {
			documentId = env.getConfigurationParameter("docsource");

			String dac1 = env.getConfigurationParameter(StringDecoder.decodeString(""));
			String dac2 = env.getConfigurationParameter(StringDecoder.decodeString(""));
			if (StringDecoder.decodeString("").equalsIgnoreCase(dac2) || StringDecoder.decodeString("").equalsIgnoreCase(dac1) )
			{
				markupList = BravaBeanFactory.getInterface(env).getDMSDataAccessor().retrieveMarkupList(documentId,true);
			}
		} catch (Exception e)
		{
			System.out.println(StringDecoder.decodeString(""));
			ClientLog.getInstance().fatal(e.getMessage());
			reviewReady = false;
			reviewStatus = 2;
		}
		System.out.println(StringDecoder.decodeString(""));
		if (reviewReady)
		{
			String reviewMode = "";
			reviewMode = env.getConfigurationParameter("reviewmode");
			if (!reviewMode.equals(null))
			{
				selectedReviewMode = new Integer(reviewMode);
			}
			//Get the reviewer name
			reviewer = StringDecoder.decodeString("");
			String dmsUsername = "";
			dmsUsername = env.getConfigurationParameter("username");
			if (!dmsUsername.equals(null))
				reviewer = dmsUsername;

			if ((selectedReviewMode & 1) != 0)
			{
				//Open only the current markup

				String currentDocument = "";
				currentDocument = env.getConfigurationParameter("markupname");

				currentDocument = normalizeMarkupName(currentDocument);
				int indexPositionToOpen = -1;
				String currentString = "";
				String compareString = "";
				int i;
				for (i=0;markupList != null && i<markupList.length;i++)
				{
					currentString = markupList[i];
					int firstQuote = currentString.indexOf("\u000e");
					int secondQuote = currentString.lastIndexOf("%author%");
					compareString = currentString.substring(firstQuote+1,secondQuote);
					compareString = normalizeMarkupName(compareString);
					if (compareString.equals(currentDocument))
					{
						indexPositionToOpen = i;
						selectedMarkup = markupList[indexPositionToOpen];
					}
				}
				if (indexPositionToOpen >= 0)
				{
					String[] singleMarkup = new String[1];
					singleMarkup[0] = markupList[indexPositionToOpen];
					BravaBeanFactory.getInterface(env).reviewMarkup(singleMarkup, reviewer);
				}
			}
			if ((selectedReviewMode & 2)!= 0 || (selectedReviewMode & 0x10)!=0 || (selectedReviewMode & 24)!=0) {
				//Load all the markups
				BravaBeanFactory.getInterface(env).reviewMarkup(markupList, reviewer);
				if ((selectedReviewMode & 0x10)!=0)
				{
					int counter = 0;
					while (counter <BravaBeanFactory.getInterface(env).getChangeMarkCount())
					{
						BravaBeanFactory.getInterface(env).executeChangeMark(counter);
						counter++;
					}
				}
			}
			reviewStatus = 1;
		}
		try {
			printSettings = (PrintPreviewController) BravaBeanFactory.getInterface(env).getPrintSettingsInstance();
			printSettings.addPrinterToPsCompatiblityList();
			printSettings.setColorOption(2);
			printSettings.setAutoRotate(true);
			if (env.getConfigurationParameter(StringDecoder.decodeString("")).equals(StringDecoder.decodeString("")))
				printSettings.setFitToBanners();
		} catch(Exception e)
		{
			System.out.println(StringDecoder.decodeString(""));
		}
		System.out.println(StringDecoder.decodeString(""));
		ClientLog.getInstance().info(StringDecoder.decodeString(""));
	}
	public String replaceInString(String originalString, String oldChar, String newChar)
	{
		return StringUtil.replaceAll(originalString, oldChar, newChar);
	}
	public void waitForLoad()
	{
		try {
			while(!loadFinished)
			{
				try
				{
					Thread.sleep(4000);
				}
				catch (InterruptedException ie)
				{}
			}
		}
		catch(Exception e)
		{}
	}
	public void resetConfigurationParameters()
	{
		String resetValue = StringDecoder.decodeString("");
		env.setConfigurationParameter(StringDecoder.decodeString(""), resetValue);
		env.setConfigurationParameter(StringDecoder.decodeString(""), resetValue);
		env.setConfigurationParameter(StringDecoder.decodeString(""), resetValue);
		env.setConfigurationParameter(StringDecoder.decodeString(""), resetValue);
		env.setConfigurationParameter(StringDecoder.decodeString(""), resetValue);
		env.setConfigurationParameter(StringDecoder.decodeString(""), resetValue);
		env.setConfigurationParameter(StringDecoder.decodeString(""), resetValue);
		env.setConfigurationParameter(StringDecoder.decodeString(""), resetValue);
		env.setConfigurationParameter(StringDecoder.decodeString(""), resetValue);
		env.setConfigurationParameter(StringDecoder.decodeString(""), resetValue);
		env.setConfigurationParameter(StringDecoder.decodeString(""), resetValue);
		env.setConfigurationParameter(StringDecoder.decodeString(""), resetValue);
		env.setConfigurationParameter(StringDecoder.decodeString(""), resetValue);
		env.setConfigurationParameter(StringDecoder.decodeString(""), resetValue);
		env.setConfigurationParameter(StringDecoder.decodeString(""), resetValue);
		env.setConfigurationParameter(StringDecoder.decodeString(""), resetValue);
		env.setConfigurationParameter(StringDecoder.decodeString(""), resetValue);
	}
	public String normalizeMarkupName(String markupName)
	{
		String currentMarkupName = markupName;
		if (javaVersion >= 1.4) // For Java1.4
		{
			currentMarkupName = markupName.replaceAll(StringDecoder.decodeString(""),StringDecoder.decodeString(""));
		} else
		{
			currentMarkupName = replaceInString(markupName,StringDecoder.decodeString(""),StringDecoder.decodeString(""));
		}
		return currentMarkupName;
	}

	public void connectToServer(String hashKey)
	{
		String redirectAddress = "";
		redirectAddress = env.getConfigurationParameter("redirecturl");
		System.out.println(StringDecoder.decodeString("") + redirectAddress);
		redirectAddress = redirectAddress.replaceAll(StringDecoder.decodeString(""),StringDecoder.decodeString(""));
		if (redirectAddress.indexOf("?") < 1)
		{
			redirectAddress = redirectAddress + "?key=" + hashKey;
		}
		try
		{
			connectionUrl = new URL(redirectAddress);
			connection = connectionUrl.openConnection();
			connection.setDoInput(true);
			connection.setDoOutput(true);
			connection.setUseCaches(false);
			connection.setDefaultUseCaches(false);
			connection.setRequestProperty("Content-Type", "application/x-java-serialized-object");
			connection.setRequestProperty("User-Agent", userAgent);
			ObjectOutputStream b = null;
			b = new ObjectOutputStream(connection.getOutputStream());
			b.flush();
			ObjectInputStream istream = openMarkupStream(connection.getInputStream());
			istream.readObject();
			istream.close();
			b.close();
		} catch(EOFException eof)
		{

		}
		catch(Exception ee)
		{

		}
	}
	public void closeAllMarkupsForReview2()
	{
		String[] markupList = null;
		try {
			documentId = env.getConfigurationParameter("docsource");
			markupList = BravaBeanFactory.getInterface(env).getDMSDataAccessor().retrieveMarkupList(documentId,true);
			for(int x=0;x<markupList.length;x++)
			{
				String[] singleMarkup = new String[1];
				singleMarkup[0] = markupList[x];
				if (singleMarkup[0].substring(0,1) == StringDecoder.decodeString("")) {
				}
				singleMarkup[0] = markupList[x].substring(1);
				BravaBeanFactory.getInterface(env).closeMarkupsForReview(singleMarkup);
			}
		} catch (Exception e)
		{
			System.out.println(StringDecoder.decodeString("") + e.getMessage());
			ClientLog.getInstance().fatal(e.getMessage());
		}
	}
	public void appEventOccurred(AppEvent event)
	{
		switch(event.getEventType(env))
		{
			case AppEvent.DOC_LOADED:
				startReviewSession();

				break;
			case AppEvent.PRINT_JOB_FINISHED:
				while (true)
				{
					if ( 0 == 0)
					{
						verifyConnection();
						return;
					}
				}
		}
	}
	public CustomPanel(int loadMode)
	{
		startMode = 0;
		reviewRequested = false;
		pendingMarkup = StringDecoder.decodeString("");
		initStage = 0;
		printCanvas = new Canvas();
		javaVersion = 1.4;
		reviewStatus = 0;
		ready=false;
		printCount = 1;
		initialized=false;
		loadFinished=false;
		markupsOpened=false;
		timeoutSeconds = 120;
		displayMode = 1;
		reviewThread = new OpenReviewMarkup_thread();
		startMode = loadMode;
	}
	public void OpenMarkupforReview_LH(String markupName)
	{
		this.pendingMarkup = markupName;
		reviewRequested = true;
	}
	public void loadAndReviewMarkups()
	{
		ClientLog.getInstance().info(StringDecoder.decodeString(""));
		String hash = env.getConfigurationParameter("markupgroupsurl");
		markupName = env.getConfigurationParameter("markupserver");
		ClientLog.getInstance().info(StringDecoder.decodeString(""));
		resetConfigurationParameters();
		try {
			loadFinished = false;
			printWhenReady();
		} catch(Exception e)
		{
			ClientLog.getInstance().info(StringDecoder.decodeString(""));
		}
		ClientLog.getInstance().info(StringDecoder.decodeString(""));
		sleepBriefly();
		sleepBriefly();
		sleepBriefly();
		loadMarkupGroups(hash);
		ClientLog.getInstance().info(StringDecoder.decodeString(""));
		Vector dataGroup;
		String currentDocumentName;
		String currentHashCode;
		int currentPageNumber;
		String currentDataSource;
		String currentMarkupServer;
		String currentUserName;
		String currentDocumentTitle;
		try {
			for (int groupCounter=0; groupCounter<markupGroups.size(); groupCounter++)
			{
				dataGroup = (Vector)markupGroups.elementAt(groupCounter);
				int counter = 0;
				if (groupCounter == 0)
					counter = 1;
				for (int counterTwo=counter;counterTwo<dataGroup.size();counterTwo++)
				{
					if ((groupCounter !=0)||(counterTwo!=0))
					{
						waitForLoad();
					}
					Hashtable currentMarkup = (Hashtable)dataGroup.get(counterTwo);
					currentDocumentName = (String) currentMarkup.get("docname");
					currentHashCode = (String)currentMarkup.get("hashcode");
					currentPageNumber = ((Integer)currentMarkup.get("pagenumber")).intValue();
					currentMarkupServer = (String) currentMarkup.get("markupserver");
					currentUserName = (String) currentMarkup.get("username");
					currentDocumentTitle = (String) currentMarkup.get("doctitle");
					currentDataSource = (String) currentMarkup.get("datasource");
					resetConfigurationParameters();
					int currentChangeMarkStatus = ((Integer)currentMarkup.get("changemarkstatus")).intValue();

					System.out.println(StringDecoder.decodeString(""));
					env.setConfigurationParameter("username", currentUserName);
					env.setConfigurationParameter(StringDecoder.decodeString(""), currentHashCode);
					env.setConfigurationParameter(StringDecoder.decodeString(""), currentDocumentName);
					env.setConfigurationParameter(StringDecoder.decodeString(""), currentDataSource);
					env.setConfigurationParameter("docsource", currentDocumentName);
					env.setConfigurationParameter(StringDecoder.decodeString(""), Integer.toString(currentPageNumber));
					env.setConfigurationParameter(StringDecoder.decodeString(""), currentDocumentTitle);
					sleepBriefly();

					if (currentChangeMarkStatus == 1)  //Open for review
					{
						applyMarkupSettings(true, currentMarkup);
					} else {
						applyMarkupSettings(false, currentMarkup);
					}
					sleepBriefly();
					try
					{
						BravaBeanFactory.getInterface(env).openDoc(currentDocumentName,0);
						BravaBeanFactory.getInterface(env).setCurrentPage(0);
						loadFinished = false;
						markupName=currentMarkupServer;
						printWhenReady();
					} catch(Exception e)
					{
						ClientLog.getInstance().error(StringDecoder.decodeString("") + e.getMessage() );
					}
				}
			}
		} catch(Exception e)
		{
			ClientLog.getInstance().error(e.getMessage());
		}
		waitForLoad();
		showPageUrl();
	}
	public void start()
	{
		System.out.println(StringDecoder.decodeString(""));
		String curStatus = env.getConfigurationParameter(StringDecoder.decodeString(""));
		if (StringDecoder.decodeString("").equals(curStatus))
		{
		}		else
		{
			System.gc();
		}
	}
	public void printWhenReady()
	{
		ClientLog.getInstance().info(StringDecoder.decodeString(""));
		int userOption = 0;
		long timeCount = 0;

		String tempval = env.getConfigurationParameter("printoption");
		if (!tempval.equals(null))
		{
			userOption = new Integer(tempval);
		}

		tempval = env.getConfigurationParameter("printwhenready");
		if (!tempval.equals(null) && tempval.equals("true"))
		{
			timeCount = 0;
			System.out.println(StringDecoder.decodeString("") + reviewStatus);
			while (reviewStatus == 0)
			{
				try {
					timeCount = timeCount + 4000;
					Thread.sleep(4000);
				} catch(InterruptedException ie)
				{
					System.out.println(StringDecoder.decodeString(""));
				}
			}
			System.out.println(StringDecoder.decodeString("") + timeCount + StringDecoder.decodeString(""));
			if (reviewStatus == 1)
			{

				try {
					printSettings = (PrintPreviewController) BravaBeanFactory.getInterface(env).getPrintSettingsInstance();
					printSettings.addPrinterToPsCompatiblityList();
					printSettings.setColorOption(2);
					printSettings.setAutoRotate(true);
					if (env.getConfigurationParameter(StringDecoder.decodeString("")).equals(StringDecoder.decodeString("")))
						printSettings.setFitToBanners();
				} catch(Exception e)
				{
					System.out.println(StringDecoder.decodeString(""));
				}
				printDocument(userOption);
			}
		}
		ClientLog.getInstance().info(StringDecoder.decodeString(""));
	}
	public void loadMarkupGroups(String hash)
	{
		String currentConnectionParameter = hash;

		String serverString = "";
		serverString = currentConnectionParameter.replaceAll(StringDecoder.decodeString(""),StringDecoder.decodeString(""));
		try {
			URL connectURL = new URL(serverString);
			URLConnection connection = connectURL.openConnection();
			connection.setDoInput(true);
			connection.setDoOutput(true);
			connection.setUseCaches(false);
			connection.setDefaultUseCaches(false);
			connection.setRequestProperty("Content-Type", "application/x-java-serialized-object");
			connection.setRequestProperty("User-Agent", userAgent);
			ObjectOutputStream a = null;
			a = new ObjectOutputStream(connection.getOutputStream());
			a.flush();
			a.close();
			ObjectInputStream b = openMarkupStream(connection.getInputStream());
			markupGroups = (Vector)b.readObject();
			b.close();
		} catch(Exception e)
		{

		}
	}
	private static ObjectInputStream openMarkupStream(InputStream in) throws IOException
	{
		ObjectInputStream stream = new ObjectInputStream(in);
		stream.setObjectInputFilter(ObjectInputFilter.Config.createFilter(
			"java.lang.String;java.lang.Number;java.lang.Integer;java.lang.Object;java.util.ArrayList;java.util.Vector;java.util.Hashtable;java.util.Map$Entry;!*"));
		return stream;
	}
	public void closeMarkupsQuietly(String markupName)
	{
		try {
			closeAllMarkupsForReview2();
		} catch(Exception e) { }
	}
	public void closeMarkupByName(String markupName)
	{
		String[] markupList = null;
		String currentMarkupName = normalizeMarkupName(markupName);
		try {
			documentId = env.getConfigurationParameter("docsource");
			markupList = BravaBeanFactory.getInterface(env).getDMSDataAccessor().retrieveMarkupList(documentId,true);
		} catch (Exception e)
		{
			ClientLog.getInstance().fatal(e.getMessage());
		}


		int i;
		int indexPositionToOpen = -1;
		String currentString = "";
		for (i=0;i<markupList.length;i++)
		{
			currentString = markupList[i];
			int firstQuote = currentString.indexOf("\u000e");
			int secondQuote = currentString.lastIndexOf("%author%");
			String compareString2 = currentString.substring(firstQuote+1,secondQuote);
			compareString2 = normalizeMarkupName(compareString2);
			if (compareString2.equals(currentMarkupName))
			{
				indexPositionToOpen = i;
				selectedMarkup = markupList[indexPositionToOpen];
			}
		}
		if (indexPositionToOpen >= 0)
		{
			String[] singleMarkup = new String[1];
			singleMarkup[0] = markupList[indexPositionToOpen];
			if (singleMarkup[0].substring(0,1) == StringDecoder.decodeString("")) {
			}
			singleMarkup[0] = markupList[indexPositionToOpen].substring(1);
			BravaBeanFactory.getInterface(env).closeMarkupsForReview(singleMarkup);
		} else
		{
			Frame stupidFrame = new Frame();
			JOptionPane.showMessageDialog(stupidFrame,"The markup \"" + markupName + "\" was not found.");
		}
	}
	// Polls for a pending review request and opens it on the Swing thread
	class OpenReviewMarkup_thread extends Thread
	{
		public void run()
		{
			while (true)
			{
				try
				{
					Thread.sleep(2000);
				} catch(InterruptedException ie)
				{}
					if (reviewRequested)
					{
						reviewRequested = false;
						SwingUtilities.invokeLater(new Runnable()
						{
							public void run()
							{
								CustomPanel.this.openMarkupForReview(CustomPanel.this.pendingMarkup);
							}
						});
						reviewRequested = false;
					}
			}
		}
		OpenReviewMarkup_thread()
		{
			super();
		}
	}
}
