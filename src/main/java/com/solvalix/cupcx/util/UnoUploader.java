/*
 * Drives a firmware upload to a board over a BLE link supplied by BleHelperService. readData
 * parses text lines of hex into raw bytes, and detachData cuts them into framed 128-byte packets.
 * start then sends timed AT commands and knock bytes, and receivedData advances a state machine on
 * each reply chunk: knock, device init, signature, page-by-page write, end. confirmRST decides
 * whether the bytes received so far form an acceptable reply, keeping partial replies in flags and
 * nReceivedCount between calls. Both receivedData and start's delayed steps read and write the
 * same counters and state fields.
 */
package com.solvalix.cupcx.util;

import android.os.Handler;

import com.solvalix.cupcx.compent.service.BleHelperService;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

public class UnoUploader{
	private static final String TAG = UnoUploader.class.getSimpleName();
    public UnoDelegate delegate;
    
    public float nSendDataInterval = 0;
    /**
     * True after a write-address command has been sent, so the next acknowledgement in the Write
     * state triggers sending the packet rather than the next address.
     */
    boolean bWaitReadySendData = false;
    /**
     * Set by confirmRST once the knock reply arrives; start's retry steps check it to stop
     * resending the knock bytes.
     */
    boolean bKnocked = false;
    int nPacketLength = 200;
    /**
     * Step counter within the current state: the DevInit and DevSig commands are numbered from 1,
     * and in Write it is the index of the packet being sent.
     */
    int nConfirms = 0;
    /**
     * Running write address: grows by 0x40 per packet after the first, so packet 5 goes to 0x100.
     */
    int nAdressCount = 0;

    private String blunoPassword = "DFRobot";
    
    /**
     * Current stage of the upload; confirmRST and receivedData both branch on this field.
     */
    UploadState uploadState = UploadState.UploadState_Null;
    
    /**
     * Every decoded data byte from readData, in file order.
     */
    ByteArrayOutputStream aryDatas = new ByteArrayOutputStream();
    /**
     * Framed packets built by detachData, sent in list order during the Write state.
     */
    ArrayList<ByteArrayOutputStream> aryDetachedDatas = new ArrayList<ByteArrayOutputStream>();
    /**
     * The packet currently being sent; sendData writes whatever this holds.
     */
    ByteArrayOutputStream aryDataTemp = new ByteArrayOutputStream();
    private int checkCount = 0;
    
	// 已接收的应答字节数
    int nReceivedCount = 0;

	/**
	 * First four bytes of the reply being collected across calls to confirmRST; bytes past the
	 * fourth are counted but not stored.
	 */
	byte[] flags = new byte[4];

	/**
	 * A no-argument Handler binds to the looper of the constructing thread, so every delayed step
	 * in start and the 100 ms post in receivedData run on that thread.
	 */
	Handler mHandler = new Handler();
	private BleHelperService bluetoothLeServiceProvider;
	public UnoUploader(BleHelperService provider) {
		this.bluetoothLeServiceProvider = provider;
	}

    /**
     * Decodes one uppercase hex digit; lowercase letters and any other character map to 0, so 'a'
     * and '0' decode the same.
     */
    int char16ToInt (char chr) {
        switch (chr) {
            case '0':
                return 0;
            case '1':
                return 1;
            case '2':
                return 2;
            case '3':
                return 3;
            case '4':
                return 4;
            case '5':
                return 5;
            case '6':
                return 6;
            case '7':
                return 7;
            case '8':
                return 8;
            case '9':
                return 9;
            case 'A':
                return 10;
            case 'B':
                return 11;
            case 'C':
                return 12;
            case 'D':
                return 13;
            case 'E':
                return 14;
            case 'F':
                return 15;
            default:
                return 0;
        }
    }
    
    public void test () {
    }
    
    public void dtrOn() throws UnsupportedEncodingException {
        String strCmd = "AT+P05+OUT=0\r\n";
        writeATData(strCmd.getBytes());
    }

    public void dtrOff() throws UnsupportedEncodingException {
        String strCmd = "AT+P05+OUT=1\r\n";
        writeATData(strCmd.getBytes());
    }

    // 重启设备
    public void resetDevice() throws UnsupportedEncodingException {
        String strCmd = "AT+RESTART\r\n";
        writeATData(strCmd.getBytes());
    }
    
    /**
     * Replaces the upload data with the contents of strData and rebuilds the packets, so it must
     * run before start if there is data to write.
     */
    public void readData(String strData) throws UnsupportedEncodingException {
        aryDatas.reset();
        aryDetachedDatas.clear();
        
        String[] aryTest = strData.split("\r\n");
        // The last piece after splitting on CRLF is skipped, so the final line of the text is
        // never decoded.
        int length = aryTest.length - 1;
        for (int j = 0; j < length; j++)
        {
        	String strConent = aryTest[j];
            // 获取每一行数据的数据长度
            String strDataLength = URLEncoder.encode(strConent.substring(1, 3), "utf-8");
            int nCount = char16ToInt(strDataLength.charAt(0)) * 16 + char16ToInt(strDataLength.charAt(1));

            if(nCount > 0)
            {
                // Data bytes are read as hex pairs starting at character 9, so a count of 16 reads
                // characters 9 through 40.
                for (int i = 0; i < nCount * 2; i += 2)
                {
                    // 取出每一个数据的十六进制数据
                    String strData1 = URLEncoder.encode(strConent.substring(i + 9, i + 11), "utf-8");
                    // 转成10进制数据
                	byte byteData = (byte) (char16ToInt(strData1.charAt(0)) * 16 + char16ToInt(strData1.charAt(1)));
                	aryDatas.write(byteData);
                }
            }
        }
        // Packets are rebuilt every time so they always match the newly parsed aryDatas.
        detachData();
    }

    /**
     * Splits aryDatas into 128-byte groups and wraps each in a 4-byte header plus a trailing 0x20;
     * for 300 bytes that makes two full packets and one of 44 bytes.
     */
    public void detachData () {
        int nDataAmount = aryDatas.size();
        int groupCount = nDataAmount / 128;
        int lastDataSize = nDataAmount % 128;
        
        if(groupCount > 0)
        {
            // The third header byte holds the payload length, 0x80 (128) for every full group.
            byte[] head = {100, 0, (byte) 0x80, 70};
            byte tail = 0x20;
            
            for(int i = 0; i < groupCount; i++) {
            	ByteArrayOutputStream tempData = new ByteArrayOutputStream();
            	
            	tempData.write(head[0]);
            	tempData.write(head[1]);
            	tempData.write(head[2]);
            	tempData.write(head[3]);
            	
            	byte[] theBytes = aryDatas.toByteArray();
            	
                for(int j = 0; j < 128; j++) {
                	// i * 8 * 16 equals i * 128, the start of group i in the flat byte array.
                	byte sourceData = theBytes[i * 8 * 16 + j];
                	tempData.write(sourceData);
                }
                
            	tempData.write(tail);
            	
            	aryDetachedDatas.add(tempData);
            }
        }
        
        if(lastDataSize > 0)
        {
        	byte[] head = new byte[4];
        	ByteArrayOutputStream tempData = new ByteArrayOutputStream();
        	
        	head[0] = 100;
        	head[1] = 0;
        	// A remainder below 128 fits in one byte, so the cast keeps its value; 44 stays 44.
        	head[2] = (byte) lastDataSize;
        	head[3] = 70;
            byte tail = 0x20;
        	
        	tempData.write(head[0]);
        	tempData.write(head[1]);
        	tempData.write(head[2]);
        	tempData.write(head[3]);
        	
        	byte[] theBytes = aryDatas.toByteArray();
        	
            for(int j = 0; j < lastDataSize; j++) {
            	byte sourceData = theBytes[groupCount * 8 * 16 + j];
            	tempData.write(sourceData);
            }
            
        	tempData.write(tail);
        	
        	aryDetachedDatas.add(tempData);
        }
    }

    public String getBlunoPassword() {
        return blunoPassword;
    }

    public void setBlunoPassword(String blunoPassword) {
        this.blunoPassword = blunoPassword;
    }

    /**
     * AT strings go out through the service's AT path; protocol bytes use writArrayData instead.
     */
    public void writeATData(byte[] data) {
    	bluetoothLeServiceProvider.sendAT(data);
    }

	public void writArrayData(byte[] data) {
		bluetoothLeServiceProvider.writArrayData(data);
	}
	
    /**
     * Sends the packet stored in aryDataTemp, which receivedData sets just before calling this.
     */
    public void sendData () {
    	writArrayData(aryDataTemp.toByteArray());
    }
	
    /**
     * Queues the opening sequence with fixed delays from the call: password at 0 ms, baud rate at
     * 500, dtrOff at 1000, state reset and dtrOn at 1800, then the knock bytes at 2600, 2800, 3000
     * and 3200 ms. The knock is resent at most four times and stops once bKnocked is set.
     */
    public void start () {
    	//0 步骤
    	mHandler.postDelayed(new Runnable() {
    	    @Override
    	    public void run() {
    	    	try {
					inputPassword(getBlunoPassword());
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
    	    }
    	}, 0); 
    	
    	//1 步骤
    	mHandler.postDelayed(new Runnable() {
    	    @Override
    	    public void run() {
    	    	try {
					setBaudRate115200();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
    	    }
    	}, 500); 
    	
    	//2 步骤
    	mHandler.postDelayed(new Runnable() {
    	    @Override
    	    public void run() {
    	    	try {
					dtrOff();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
    	    }
    	}, 1000); 
    	
    	//3 步骤
    	mHandler.postDelayed(new Runnable() {
    	    @Override
    	    public void run() {
    	    	try {
					nConfirms = 0;
					nAdressCount = 0;
					
					bWaitReadySendData = false;
					bKnocked = false;
					uploadState = UploadState.UploadState_Null;
					
					// A null reply makes confirmRST clear nReceivedCount, so leftovers from an
					// earlier run are not counted.
					confirmRST(UploadState.UploadState_Null, null);
					
					dtrOn();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
    	    }
    	}, 1800); 
    	
    	//4 步骤
    	mHandler.postDelayed(new Runnable() {
    	    @Override
    	    public void run() {
    	    	// Sets Knock before writing, so the reply is routed by receivedData into the Knock
    	    	// branch.
    	    	if(bKnocked == false)
    	    	{
	    	    	uploadState = UploadState.UploadState_Knock;
	    	    	
	    	    	byte[] datas = {0x30, 0x20};
	    	    	writArrayData(datas);
    	    	}
    	    }
    	}, 2600); 
    	
    	//5 步骤
    	mHandler.postDelayed(new Runnable() {
    	    @Override
    	    public void run() {
    	    	if(bKnocked == false)
    	    	{
	    	    	uploadState = UploadState.UploadState_Knock;
	    	    	
	    	    	byte[] datas = {0x30, 0x20};
	    	    	writArrayData(datas);
    	    	}
    	    }
    	}, 2800); 
    	
    	//6 步骤
    	mHandler.postDelayed(new Runnable() {
    	    @Override
    	    public void run() {
    	    	if(bKnocked == false)
    	    	{
	    	    	uploadState = UploadState.UploadState_Knock;
	    	    	
	    	    	byte[] datas = {0x30, 0x20};
	    	    	writArrayData(datas);
    	    	}
    	    }
    	}, 3000);
    	
    	//7 步骤
    	mHandler.postDelayed(new Runnable() {
    	    @Override
    	    public void run() {
    	    	if(bKnocked == false)
    	    	{
	    	    	uploadState = UploadState.UploadState_Knock;
	    	    	
	    	    	byte[] datas = {0x30, 0x20};
	    	    	writArrayData(datas);
    	    	}
    	    }
    	}, 3200);
    }
    
    public void inputPassword (String strPassword) throws UnsupportedEncodingException {
        String strCmd = "AT+PASSWORD=" + strPassword + "\r\n";
        writeATData(strCmd.getBytes());
    }

    public void setBaudRate9600 () throws UnsupportedEncodingException {
        String strCmd = "AT+CURRUART=9600\r\n";
        writeATData(strCmd.getBytes());
    }

    public void setBaudRate115200 () throws UnsupportedEncodingException {
        String strCmd = "AT+CURRUART=115200\r\n";
        writeATData(strCmd.getBytes());
    }
	
	/**
	 * Collects reply bytes that may arrive in several chunks and returns true only when the reply
	 * for the current uploadState is complete and acceptable. A false result with a partial count
	 * keeps the bytes for the next call. Every other false result, and every true result, resets
	 * the count.
	 */
	public boolean confirmRST (UploadState uploadState, byte[] data) {
		// A null argument only clears the collected count and is used to reset before a new run.
		if(data == null) {
			nReceivedCount = 0;
			return false;
		}
		
		int nLength = data.length;
		
		if(this.uploadState == UploadState.UploadState_Knock)
		{
			// A knock reply is expected as two bytes at most; a longer chunk discards what was
			// collected.
			if(nLength > 2)
			{
				nReceivedCount = 0;
				return false;
			}
			
			for(int i = 0; i < nLength; i++) {
				int nSite = nReceivedCount + i;
				
				if(nSite < 4) {
					flags[nSite] = data[i];
				}
			}
			
			nReceivedCount += nLength;
			
			// Equality matters here: chunks of 1 and 1 bytes or one chunk of 2 reach exactly 2 and
			// are checked.
			if(nReceivedCount == 2)
			{
				if(flags[0] == 0x14 && flags[1] == 0x10)
				{
					bKnocked = true;
					nReceivedCount = 0;
					return true;
				}
				else
				{
					nReceivedCount = 0;
					return false;
				}
			}
		}
		else if(this.uploadState == UploadState.UploadState_DevInit)
		{
			for(int i = 0; i < nLength; i++) {
				int nSite = nReceivedCount + i;
				
				if(nSite < 4) {
					flags[nSite] = data[i];
				}
			}
			
			nReceivedCount += nLength;
			
			// During device init, steps 1 to 11 accept any three bytes without looking at them.
			// From step 12 on, the first two bytes must be 0x14 then 0x10.
			if(nConfirms <= 11 && nReceivedCount >= 3)
			{
				nReceivedCount = 0;
				return true;
			}
			else if(nConfirms >= 12 && nReceivedCount >= 2)
			{
				if(flags[0] == 0x14 && flags[1] == 0x10)
				{
					nReceivedCount = 0;
					return true;
				}
				else
				{
					nReceivedCount = 0;
					return false;
				}
			}
		}
		else if(this.uploadState == UploadState.UploadState_Read)
		{
			nReceivedCount = 0;
			return false;
		}
		else if(this.uploadState == UploadState.UploadState_DevSig)
		{
			for(int i = 0; i < nLength; i++) {
				int nSite = nReceivedCount + i;
				
				if(nSite < 4) {
					flags[nSite] = data[i];
				}
			}
			
			nReceivedCount += nLength;
			
			// A signature reply needs 0x14, 0x00, 0x10 in its first three bytes; any other three
			// bytes reset the count and fail.
			if(nReceivedCount >= 3)
			{
				if(flags[0] == 0x14 && flags[1] == 0x00 && flags[2] == 0x10)
				{
					nReceivedCount = 0;
					return true;
				}
				else
				{
					nReceivedCount = 0;
					return false;
				}
			}
		}
		else if(this.uploadState == UploadState.UploadState_Write)
		{
			for(int i = 0; i < nLength; i++) {
				int nSite = nReceivedCount + i;
				
				if(nSite < 4) {
					flags[nSite] = data[i];
				}
			}
			
			nReceivedCount += nLength;
			
			if(nReceivedCount >= 2)
			{
				if(flags[0] == 0x14 && flags[1] == 0x10)
				{
					nReceivedCount = 0;
					return true;
				}
				else
				{
					nReceivedCount = 0;
					return false;
				}
			}
		}
		else if(this.uploadState == UploadState.UploadState_Verify)
		{
			nReceivedCount = 0;
			return false;
		}
		else if(this.uploadState == UploadState.UploadState_End)
		{
			for(int i = 0; i < nLength; i++) {
				int nSite = nReceivedCount + i;
				
				if(nSite < 4) {
					flags[nSite] = data[i];
				}
			}
			
			nReceivedCount += nLength;
			
			if(nReceivedCount >= 2)
			{
				if(flags[0] == 0x14 && flags[1] == 0x10)
				{
					nReceivedCount = 0;
					return true;
				}
				else
				{
					nReceivedCount = 0;
					return false;
				}
			}
		}
		else
		{
			nReceivedCount = 0;
			return false;
		}
		// Reached when a branch has not yet received enough bytes; the count is kept so the next
		// chunk adds to it.
		return false;
	}
	
	/**
	 * Called with each chunk received from the device. It advances uploadState and nConfirms only
	 * when confirmRST accepts the reply, then sends the next command. An unaccepted chunk sends
	 * nothing and waits for more bytes.
	 */
	public void receivedData (byte[] data) throws UnsupportedEncodingException, InterruptedException {
    	if(uploadState == UploadState.UploadState_Knock)
    	{
    		// The accepted knock moves to DevInit and sends its first command; nConfirms then
    		// starts at 1 to select case 1 on the next reply.
    		if(confirmRST(UploadState.UploadState_Knock, data) == true)
    		{
    	    	uploadState = UploadState.UploadState_DevInit;
    	    	
    	    	byte[] sendDataBytes = {0x41, (byte) 0x80, 0x20};
    	    	writArrayData(sendDataBytes);
    	    	
    	    	nConfirms = 1;
    		}
    	}
    	else if(uploadState == UploadState.UploadState_DevInit)
    	{
        	switch(nConfirms)
        	{
        		case 1:
        			if(confirmRST(UploadState.UploadState_DevInit, data) == true)
        			{
        		    	byte[] sendDataBytes = {0x41, (byte) 0x81, 0x20};
        		    	writArrayData(sendDataBytes);
        		    	
        		    	nConfirms++;
        			}
        			break;
        		case 2:
        			if(confirmRST(UploadState.UploadState_DevInit, data) == true)
        			{
        		    	byte[] sendDataBytes = {0x41, (byte) 0x82, 0x20};
        		    	writArrayData(sendDataBytes);
        		    	
        		    	nConfirms++;
        			}
        			break;
        		case 3:
        			if(confirmRST(UploadState.UploadState_DevInit, data) == true)
        			{
        		    	byte[] sendDataBytes = {0x41, (byte) 0x98, 0x20};
        		    	writArrayData(sendDataBytes);
        		    	
        		    	nConfirms++;
        			}
        			break;
        		case 4:
        			if(confirmRST(UploadState.UploadState_DevInit, data) == true)
        			{
        		    	byte[] sendDataBytes = {0x41, (byte) 0x84, 0x20};
        		    	writArrayData(sendDataBytes);
        		    	
        		    	nConfirms++;
        			}
        			break;
        		case 5:
        			if(confirmRST(UploadState.UploadState_DevInit, data) == true)
        			{
        		    	byte[] sendDataBytes = {0x41, (byte) 0x85, 0x20};
        		    	writArrayData(sendDataBytes);
        		    	
        		    	nConfirms++;
        			}
        			break;
        		case 6:
        			if(confirmRST(UploadState.UploadState_DevInit, data) == true)
        			{
        		    	byte[] sendDataBytes = {0x41, (byte) 0x86, 0x20};
        		    	writArrayData(sendDataBytes);
        		    	
        		    	nConfirms++;
        			}
        			break;
        		case 7:
        			if(confirmRST(UploadState.UploadState_DevInit, data) == true)
        			{
        		    	byte[] sendDataBytes = {0x41, (byte) 0x87, 0x20};
        		    	writArrayData(sendDataBytes);
        		    	
        		    	nConfirms++;
        			}
        			break;
        		case 8:
        			if(confirmRST(UploadState.UploadState_DevInit, data) == true)
        			{
        		    	byte[] sendDataBytes = {0x41, (byte) 0x89, 0x20};
        		    	writArrayData(sendDataBytes);
        		    	
        		    	nConfirms++;
        			}
        			break;
        		case 9:
        			if(confirmRST(UploadState.UploadState_DevInit, data) == true)
        			{
        		    	byte[] sendDataBytes = {0x41, (byte) 0x81, 0x20};
        		    	writArrayData(sendDataBytes);
        		    	
        		    	nConfirms++;
        			}
        			break;
        		case 10:
        			if(confirmRST(UploadState.UploadState_DevInit, data) == true)
        			{
        		    	byte[] sendDataBytes = {0x41, (byte) 0x82, 0x20};
        		    	writArrayData(sendDataBytes);
        		    	
        		    	nConfirms++;
        			}
        			break;
        		case 11:
        			if(confirmRST(UploadState.UploadState_DevInit, data) == true)
        			{
        		    	byte[] sendDataBytes = {0x42, (byte) 0x86, 0x00, 0x00};
        		    	writArrayData(sendDataBytes);
        		    	
        		    	// The second write is posted 100 ms later, and nConfirms only advances
        		    	// when it runs. Replies that arrive before then are still handled under
        		    	// case 11.
        		    	mHandler.postDelayed(new Runnable() {
        					
        					@Override
        					public void run() {
    		    		    	byte[] sendDataBytes = {0x01, 0x01, 0x01, 0x01, 0x03, (byte) 0xff, (byte) 0xff, (byte) 0xff, (byte) 0xff, 0, (byte) 0x80, 0x04, 0, 0, 0, (byte) 0x80, 0, 0x20};
        		    		    	writArrayData(sendDataBytes);
        		    		    	
        		    		    	nConfirms++;
        						}
        					}, 100);
        			}
        			break;
        		case 12:
        			if(confirmRST(UploadState.UploadState_DevInit, data) == true)
        			{
        		    	byte[] sendDataBytes = {0x45, 0x05, 0x04, (byte) 0xd7, (byte) 0xc2, 0, 0x20};
        		    	writArrayData(sendDataBytes);
        		    	
        		    	nConfirms++;
        			}
        			break;
        		case 13:
        			if(confirmRST(UploadState.UploadState_DevInit, data) == true)
        			{
        		    	byte[] sendDataBytes = {0x50, 0x20};
        		    	writArrayData(sendDataBytes);
        		    	
        		    	nConfirms++;
        			}
        			break;
        		case 14:
        			if(confirmRST(UploadState.UploadState_DevInit, data) == true)
        			{
                    	// The state changes before the write so that its reply is checked by the
                    	// DevSig rules in confirmRST.
                    	uploadState = UploadState.UploadState_DevSig;
                    	
        		    	byte[] sendDataBytes = {0x56, (byte) 0xa0, 0x03, (byte) 0xfc, 0, 0x20};
        		    	writArrayData(sendDataBytes);
        		    	
        		    	nConfirms = 1;
        			}
        			break;
        	}
    	}
    	else if(uploadState == UploadState.UploadState_Read)
    	{
        	switch(nConfirms)
        	{
        		case 1:
    		    	// Moves to DevSig without checking the reply, and sends the same first
    		    	// signature command as the end of DevInit.
    		    	uploadState = UploadState.UploadState_DevSig;
    		    	
    		    	byte[] sendDataBytes = {0x56, (byte) 0xa0, 0x03, (byte) 0xfc, 0, 0x20};
    		    	writArrayData(sendDataBytes);
    		    	
    		    	nConfirms = 1;
        			break;
        	}
    	}
    	else if(uploadState == UploadState.UploadState_DevSig)
    	{
        	switch(nConfirms)
        	{
        		case 1:
        			if(confirmRST(UploadState.UploadState_DevSig, data) == true)
        			{
                    	byte[] sendDataBytes = {0x56, (byte) 0xa0, 0x03, (byte) 0xfd, 0, 0x20};
                    	writArrayData(sendDataBytes);
                    	
        		    	nConfirms++;
        			}
        			break;
        		case 2:
        			if(confirmRST(UploadState.UploadState_DevSig, data) == true)
        			{
                    	byte[] sendDataBytes = {0x56, (byte) 0xa0, 0x03, (byte) 0xfe, 0, 0x20};
                    	writArrayData(sendDataBytes);
                    	
        		    	nConfirms++;
        			}
        			break;
        		case 3:
        			if(confirmRST(UploadState.UploadState_DevSig, data) == true)
        			{
                    	byte[] sendDataBytes = {0x56, (byte) 0xa0, 0x03, (byte) 0xff, 0, 0x20};
                    	writArrayData(sendDataBytes);
                    	
        		    	nConfirms++;
        			}
        			break;
        		case 4:
        			if(confirmRST(UploadState.UploadState_DevSig, data) == true)
        			{
                    	// After the fourth signature reply the upload starts at address 0. The
                    	// packet index is set to 0, and the flag makes the next acknowledgement
                    	// send packet 0.
                    	uploadState = UploadState.UploadState_Write;
                    	
        		    	byte[] sendDataBytes = {0x55, 0x00, 0x00, 0x20};
        		    	writArrayData(sendDataBytes);
        		    	
        		    	nConfirms = 0;
        		    	bWaitReadySendData = true;
        			}
        			break;
        	}
    	}
    	else if(uploadState == UploadState.UploadState_Write)
    	{
    		if(confirmRST(UploadState.UploadState_Write, data) == true)
    		{
    			// Write replies alternate: the reply to an address command sends a packet, and the
    			// reply to a packet advances to the next address.
    			if(bWaitReadySendData == true)
    			{
    				bWaitReadySendData = false;
    				
    				// With no packets, nothing is sent here, and the next accepted reply moves
    				// straight to End.
    				if(nConfirms < aryDetachedDatas.size())
    				{
        				aryDataTemp = aryDetachedDatas.get(nConfirms);
        				
        				sendData();
        				
        				// Progress counts the packet just sent; packet 0 of 4 reports 0.25, the
        				// last one 1.0.
        				float fProgress = (float) (nConfirms + 1) / aryDetachedDatas.size();
        				if(delegate != null)
        				{
        					delegate.progress(fProgress);
        				}
    				}
    			}
    			else
    			{
    				// The packet is acknowledged, so the index moves on before checking whether
    				// any remain.
    				nConfirms++;
    				
    				if(nConfirms < aryDetachedDatas.size())
    				{
    					nAdressCount += 0x40;
        				
        				// The address is sent low byte first; 0x140 (320) gives low 0x40 and high
        				// 0x01.
        				byte nHightSite = (byte) (nAdressCount / 256);
        				byte nLowSite = (byte) (nAdressCount % 256);
        				
        				byte[] sendDataBytes = {0x55, nLowSite, nHightSite, 0x20};
            			writArrayData(sendDataBytes);
            			
            			bWaitReadySendData = true;
    				}
    				else
    				{
    					// Once every packet is acknowledged, the closing command is sent, and its
    					// reply is checked under the End rules.
    					uploadState = UploadState.UploadState_End;
    					
    			    	byte[] sendDataBytes = {0x51, 0x20};
    			    	writArrayData(sendDataBytes);
    			    	
    			    	nConfirms = 1;
    				}
    			}
    		}
    	}
    	else if(uploadState == UploadState.UploadState_Verify)
    	{
    	}
    	else if(uploadState == UploadState.UploadState_End)
    	{
    		if(confirmRST(UploadState.UploadState_End, data) == true)
    		{
				// On the final acknowledgement the DTR line is driven back to its first setting
				// and the delegate is told the upload finished.
				dtrOff();
				System.out.println("success");
				
				if(delegate != null)
				{
					delegate.complete(this);
				}
    		}
    	}
	}
}
