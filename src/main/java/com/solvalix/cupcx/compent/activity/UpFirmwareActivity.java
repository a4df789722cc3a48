/*
 * Firmware upgrade screen. A background task downloads the binary from the address in DataUtil
 * into the app's external folder. loadFile then reads it into a buffer, and startProgramming sends
 * a header command with the length and a byte-sum checksum through bleHelper. Each "firmUpdateTag"
 * broadcast makes startSend push the next 20-byte block and advance the progress view. After the
 * last block, a version request follows after 3 s, and the "cupHardVersion2" broadcast compares
 * the reported version with the expected one to decide success. Disconnect broadcasts show an
 * error when not all blocks were sent, and onResume finishes the screen if the stored device is
 * not connected.
 */
package com.solvalix.cupcx.compent.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvalix.cupcx.CXApplication;
import com.solvalix.cupcx.R;
import com.solvalix.cupcx.compent.BaseActivity;
import com.solvalix.cupcx.util.DataUtil;
import com.solvalix.cupcx.util.ToastUtil;
import com.solvalix.cupcx.widget.FirmwareUpView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class UpFirmwareActivity extends BaseActivity{
    //************ 管理变量 *************//
    private CXApplication app;
    private DataUtil helper;
    /**
     * Tracks the block position during sending; its block count is recomputed by reset in
     * startProgramming, after fileLength is known.
     */
    private ProgInfo mProgInfo = new ProgInfo();

    //************ 界面变量 *************//
    private TextView mProgressInfo;
    private FirmwareUpView mView;
    private ImageView back;

    //************ 升级变量 *************//
    private ImgHdr mFileImgHdr;
    /**
     * Holds at most 0x40000 (262144) bytes; loadFile fills it with a single read.
     */
    private final byte[] mFileBuffer = new byte[FILE_BUFFER_SIZE];  // File buffer
    private static final int FILE_BUFFER_SIZE = 0x40000;
    /**
     * Reused for every block; startSend overwrites all 20 bytes before each send.
     */
    private final byte[] mOadBuffer = new byte[OAD_BLOCK_SIZE];    // OAD buffer - holds OAD Block to send
    private static final int OAD_BLOCK_SIZE = 20;
    /**
     * Becomes true once the last block is passed to bleHelper; after that, disconnect broadcasts
     * no longer show an error or reset progress.
     */
    private boolean isSendSuccess=false;
    /**
     * Set only when the reported version matches the expected one; the back button and back key
     * then return RESULT_OK.
     */
    private boolean isUpdateSuccess=false;
    /**
     * Byte count returned by loadFile's read; it drives the header length, checksum range and
     * block count.
     */
    private int fileLength=0;

    private String local_url;
    private String fileName;

    //***********************************************************************************
    // Application Lifecycle Management (extension) Functions
    //***********************************************************************************
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_upfirmware);
        init();
    }

    /**
     * 初始化
     */
    private void init() {
        app= (CXApplication)getApplication();
        helper= DataUtil.getInstance(getApplicationContext());

        mProgressInfo = (TextView) findViewById(R.id.tw_info);
        back=(ImageView) findViewById(R.id.img_upfirm_back);
        mView= (FirmwareUpView) findViewById(R.id.up_view);

        String address=this.getIntent().getStringExtra("name");

        local_url = Environment.getExternalStorageDirectory().getPath() + "/Android/data/" + this.getPackageName()+"/firmware";
        fileName = "/c.bin";

        // Registered before the download starts and unregistered in onDestroy.
        registerBTReceiver();
        startDownFile();
    }

    /**
     * 生命周期Resume
     */
    @Override
    protected void onResume() {
        super.onResume();
        checkBT();
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.img_upfirm_back:
                if(isUpdateSuccess){
                    setResult(RESULT_OK);
                }
                finish();
                break;
            default:
                break;
        }
    }

    //下载文件
    private void startDownFile(){
        if(CXApplication.isSDExist()){
            File file_dir=new File(local_url);
            File file=new File(local_url+fileName);
            // The file is created only when the directory was missing. Any existing c.bin is then
            // deleted, so the download always starts from an empty file.
            if (!file_dir.exists()) {
                try {
                    file_dir.mkdirs();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                if(!file.exists()){
                    try {
                        file.createNewFile();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            if(file.exists()){
                file.delete();
            }
            //下载文件
            showDialog(getString(R.string.up_firmvare_tip1), false, this);
            mProgressInfo.setText(getString(R.string.up_firmvare_tip1));
            // Download runs off the main thread; its returned path flows through onPostExecute to
            // loadFile and then startProgramming.
            new MyAsyncTask().execute(helper.getFirmwareAddress());
        }else{
            ToastUtil.showToast(getApplicationContext(), getString(R.string.error_sdCard));
        }
    }

    //----------------------蓝牙操作----------------//
    /**
     * 启动后检查蓝牙连接
     */
    private void checkBT(){
        if (app.bleHelper != null) {
            // 检查是否有连接
            connectBT();
        }
    }

    /**
     * 检查蓝牙连接，未连接则退出
     */
    private void connectBT() {
        String address = helper.getBTAddress();
        // With no stored address the screen stays open; with a stored address that is not
        // connected it finishes, because the upgrade needs the link.
        if (address != null && !address.equals("")) {
            // 检测存在的连接，连接存在，才触发升级
            if (!app.manager.isConnected(address)) {
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode==RESULT_OK && requestCode==1){
            connectBT();
        }
    }

    /**
     * 注册广播
     */
    private void registerBTReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("BleHelperService.btDisConnSuc");       //连接断开
        filter.addAction("BleHelperService.btDisConnFail");       //连接断开
        filter.addAction("cupHardVersion2");  //版本比较
        filter.addAction("firmUpdateTag");  //发送数据标签
        registerReceiver(BleBroadcastReceiver, filter);
    }

    /**
     * 注销广播
     */
    private void unregisterBTReceiver(){
        try{
            unregisterReceiver(BleBroadcastReceiver);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    private BroadcastReceiver BleBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action=intent.getAction();
            // Back was disabled in startProgramming and is re-enabled here. If blocks were still
            // pending, progress is reset and queued BLE operations are cleared.
            if (action.equals("BleHelperService.btDisConnSuc") ||
                    action.equals("BleHelperService.btDisConnFail")) {
                back.setClickable(true);
                if(!isSendSuccess){
                    mProgressInfo.setText(getString(R.string.error_ble_connectError));
                    mView.setProgress(0);
                    app.manager.clearBleOpt();
                }
            } else if(action.equals("cupHardVersion2")){
                byte[] data_version = intent.getExtras().getByteArray("BleHelperService.onBleReceiver.data");
                if(data_version!=null && data_version.length>=3){
                    // The first three bytes form both version forms, e.g. bytes 1, 2, 3 give
                    // "1.2.3" and 123.
                    final String versionStr=data_version[0]+"."+data_version[1]+"."+data_version[2];
                    final int int_version=data_version[0]*100+data_version[1]*10+data_version[2];
                    //判断版本
                    if(int_version==helper.getIEFirmwareVersion_Int()){
                        isUpdateSuccess=true;
                        mProgressInfo.setText(getString(R.string.up_firmvare_tip5_1));
                        HashMap<String,Object> map=new HashMap<String, Object>();
                        map.put("firmware_version",versionStr);
                        map.put("firmware_version_int",int_version);
                        helper.setPreference(map);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                UpFirmwareActivity.this.setResult( RESULT_OK);
                                finish();
                            }
                        }, 3000);
                    }else {
                        finish();
                    }

                }
            } else if(action.equals("firmUpdateTag")){
                // Each "firmUpdateTag" broadcast sends one block, so these broadcasts pace the
                // transfer.
                startSend();
            }
        }
    };

    //----------------------升级操作----------------//

    //开始升级
    private void startProgramming(){
        // Reset must come first so nBlocks is computed from the freshly loaded fileLength.
        mProgInfo.reset();
        back.setClickable(false);
        mProgressInfo.setText(getString(R.string.up_firmvare_tip3_1)+"\n"+getString(R.string.up_firmvare_tip3_2));
        byte[] lenByte=intTo2Byte(fileLength);
        // Header layout: 0x55 0xAA, 0x07, 0x02, a 2-byte big-endian length, a 4-byte checksum at
        // indexes 6–9, index 10 zero, and the check byte at index 11.
        byte[] orderFirst=new byte[]{0x55,(byte)0xaa,0x07,0x02,lenByte[0],lenByte[1],0x0,0x0,0x0,0x0,0x0,0x0};
        long tCheck=0;
        byte[] bCheck=new byte[4];
        // Checksum is the sum of the unsigned file bytes, e.g. bytes 0xFF and 0x01 sum to 256,
        // stored big-endian as 00 00 01 00.
        for(int i=0;i<fileLength;i++){
            tCheck+=(mFileBuffer[i]&0xFF);
        }
        bCheck[0] = (byte) (tCheck >> 24 & 0xFF);
        bCheck[1] = (byte) (tCheck >> 16 & 0xFF);
        bCheck[2] = (byte) (tCheck >> 8 & 0xFF);
        bCheck[3] = (byte) (tCheck & 0xFF);
        showByteArray(bCheck);
        System.arraycopy(bCheck,0,orderFirst,6,4);
        // Index 11 is still 0 when calEndCheck runs, so the check byte covers indexes 2 through
        // 10.
        orderFirst[11]=calEndCheck(orderFirst);
        app.bleHelper.setFirmUp(orderFirst);
    }

    /**
     * Adds the signed bytes from index 2 on and keeps the low 8 bits. A negative sum such as -3
     * gives -3 % 256 = -3, and & 0xFF turns it into 253.
     */
    private byte calEndCheck(byte[] bb) {
        int end = 0;
        for (int i = 2; i < bb.length; i++) {
            end += (int) bb[i];
        }
        end = ((end % 256) & 0xFF);
        return (byte) end;
    }

    //开始发送数据
    public void startSend(){
        if (mProgInfo.iBlocks < mProgInfo.nBlocks) {
            Arrays.fill(mOadBuffer,(byte)0);
            if(mProgInfo.iBlocks!=mProgInfo.nBlocks){
                // Copies the 20 bytes starting at iBytes, then advances both counters by one
                // block.
                System.arraycopy(mFileBuffer, mProgInfo.iBytes, mOadBuffer, 0, OAD_BLOCK_SIZE);
                mProgInfo.iBlocks++;
                mProgInfo.iBytes += OAD_BLOCK_SIZE;
            }
            app.bleHelper.setFirmUp(mOadBuffer);
            // Progress is on a 0–360 scale. Multiplying before dividing keeps small fractions,
            // e.g. 50 of 200 blocks gives 90.
            mView.setProgress(mProgInfo.iBlocks*360/mProgInfo.nBlocks);
            //没有回调确定是否编程完成
            if (mProgInfo.iBlocks == mProgInfo.nBlocks) {
                isSendSuccess=true;
                mProgressInfo.setText(getString(R.string.up_firmvare_tip4_1));
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        app.bleHelper.getCupHardVersion(1);
                    }
                }, 3000);
            }
        }
    }

    /**
     * 载入引用Hex文件buffer
     *
     * @param filepath Filename to read from
     * @return true, if successful
     */
    private boolean loadFile(String filepath) {
        boolean fSuccess = false;
        // Loading ends the download dialog.
        dismissDialog();
        try {
            int len;
            File f = new File(filepath);
            InputStream stream = new FileInputStream(f);
            // An empty file makes read return -1, so fSuccess stays false and programming never
            // starts.
            len = stream.read(mFileBuffer, 0, mFileBuffer.length);
            fileLength=len;
            mFileImgHdr = new ImgHdr(mFileBuffer, len);
            stream.close();
            if (len > 0) {
                fSuccess = true;
                mProgressInfo.setText(getString(R.string.up_firmvare_tip2));
                startProgramming();
            }
        } catch (IOException e) {
            return false;
        }
        return fSuccess;
    }

    /**
     * Busy wait timer
     * (not precise but good enough for waiting a bit)
     */
    public void waitABit() {
        int waitTimeout = 20;
        while (true) {
            waitTimeout -= 10;
            if (waitTimeout <= 0) {
                break;
            } else {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * OAD image information and helper functions
     */
    private class ImgHdr {
        int len;
        short ver;
        byte[] uid = new byte[4];
        short addr;
        byte imgType;
        short crc0, crc1;

        @SuppressWarnings("PointlessArithmeticExpression")
        ImgHdr(byte[] buf, int fileLen) {
            // e.g. an 8192-byte file gives len 2048 words.
            len = fileLen / 4;   // Note len is in (4-byte) words.
            ver  = (short)(0);
            uid[3] = 'E'; uid[2] = 'E'; uid[1] = 'E'; uid[0] = 'E';
            addr = (short)(0);
            imgType = 1;
            crc0 = calcImageCRC(0, buf); // calc CRC of this entire image
            crc1 = (short) (0xFFFF); // set CRC shadow to 0xFFFF
        }

        /**
         * Calculate a CRC16 over this entire image,
         * skipping the first 4 bytes of the start page.
         *
         * @param page start page
         * @param buf image data
         * @return crc
         */
        short calcImageCRC(int page, byte[] buf) {
            // Pages are 0x1000 bytes, or 1024 words. pageEnd is the number of full pages, and
            // osetEnd is the leftover bytes rounded down to a multiple of 16. For example, len
            // 1500 words gives pageEnd 1 and leftover 476 words, which is 1904 bytes, so osetEnd
            // is 1904.
            short crc = 0x0000;
            long addr = page * 0x1000;
            byte pageBeg = (byte)page;
            byte pageEnd = (byte)(len / (0x1000 / 4));
            int osetEnd  = ((len - pageEnd * (0x1000 / 4)) * 4 / 16 * 16);
            pageEnd += (byte)page;

            for ( ; ; addr += 0x1000) {
                for (int oset = 0; oset < 0x1000; oset++) {
                    if (page == pageBeg && oset == 0) {
                        // Adding 3, followed by the loop's own increment, moves oset to 4, so
                        // bytes 0–3 of the start page are left out.
                        oset += 3;      // Skip CRC and CRC shadow
                        continue;
                    }
                    if (page == pageEnd && oset >= osetEnd) {
                        // Two zero bytes are fed in before returning, so the result includes 16
                        // bits of augmentation.
                        crc = crc16(crc, (byte)0);
                        crc = crc16(crc, (byte)0);
                        return (crc);
                    }
                    crc = crc16(crc, buf[(int) (addr + oset)]);
                }
                page++;
            }
        }

        /**
         * Iterative Slow CRC calculation.
         *
         * Usage:
         * <p>
         * Before calling this function, initialize the crc argument as desired.
         * Then call for each successive byte to calculate CRC.
         *
         * @param crc the current CRC value
         * @param val value to be run through CRC16.
         * @return the new CRC16 computed
         */
        short crc16(short crc, byte val) {
            // Processes the byte MSB first. Each step shifts the CRC left, shifts in the top bit
            // of val, and XORs with 0x1021 when the bit shifted out was 1.
            byte cnt = 0;
            while (cnt < 8) {
                byte msb;
                if ((crc & 0x8000)==0x8000) {
                    msb = 1;
                }
                else
                {
                    msb = 0;
                }
                crc = (short) (crc << 1);
                if ((val & 0x80)==0x80) {
                    crc = (short) (crc | 0x0001);
                }

                if (msb == 1) {
                    crc = (short) (crc ^ 0x1021);
                }   /* 0001 0000 0010 0001 */


                cnt++;
                val = (byte) (val << 1);
            }
            return (crc);
        }
    }

    /**
     * Programming progress info
     */
    private class ProgInfo {
        int iBytes = 0;    // Number of bytes programmed
        short iBlocks = 0;   // Number of blocks  programmed
        int nBlocks = 0;   // Total number of blocks
        int iTimeElapsed = 0;

        void reset() {
            iBytes = 0;
            iBlocks = 0;
            // Ceiling division into 20-byte blocks, e.g. 1000 bytes give 50 blocks and 1001 give
            // 51.
            nBlocks = (fileLength % OAD_BLOCK_SIZE==0?fileLength/OAD_BLOCK_SIZE:fileLength/OAD_BLOCK_SIZE+1);
            iTimeElapsed = 0;
        }
    };

    /**
     * Copies the URL's content into local_url+fileName in 1 KB chunks. It returns that path, or
     * null on any exception, in which case onPostExecute does nothing and no programming starts.
     */
    private class MyAsyncTask extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... params) {
            InputStream is = null;
            OutputStream os = null;
            try {

                URL url = new URL(params[0]);
                URLConnection con = url.openConnection();
                is = con.getInputStream();
                byte[] bs = new byte[1024];
                int len;
                os = new FileOutputStream(local_url+fileName);

                while ((len = is.read(bs)) != -1) {
                    os.write(bs, 0, len);
                }
                return local_url+fileName;
            } catch (Exception ex) {
                dismissDialog();
                ex.printStackTrace();
            } finally {
                try {
                    if (os != null) {
                        os.close();
                    }
                    if (is != null) {
                        is.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {

            if (s != null) {
                loadFile(s);
            }
            super.onPostExecute(s);
        }
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        // unregisterBTReceiver catches the exception thrown if the receiver is not registered.
        unregisterBTReceiver();
    }

    @Override
    public boolean onKeyDown(int keyCode,KeyEvent event){
        // The back key behaves like the back button: it returns RESULT_OK only after a confirmed
        // update.
        if(keyCode==KeyEvent.KEYCODE_BACK){
            if(isUpdateSuccess){
                setResult(RESULT_OK);
            }
            finish();
        }
        return super.onKeyDown(keyCode,event);
    }

    //整型转换成2字节数组
    public static byte[] intTo2Byte(int i) {
        // Big-endian low 16 bits, e.g. 0x1234 gives 0x12, 0x34; bits above 0xFFFF are dropped.
        byte[] b=new byte[2];
        b[0] = (byte) ((i & 0xFF00)>>8);
        b[1] = (byte) (i & 0xFF);
        return b;
    }

    public void showByteArray(byte[] data){
        List<String> str=new ArrayList<String>();
        for(int j=0;j<data.length;j++){
            // Hex is written without leading zeros, e.g. 0x0A is logged as "a".
            str.add(j,Integer.toHexString(data[j]&0xff));
        }
        Log.i("lll_data",str.toString());
    }
}
