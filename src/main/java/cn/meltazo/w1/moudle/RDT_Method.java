package cn.meltazo.w1.moudle;

import cn.meltazo.w1.entity.W1Device;

import com.tutk.IOTC.RDTAPIs;

/**P2P通道
 * 
 */
public class RDT_Method extends RDTAPIs {
	private static RDT_Method Rdt_Method;

	public static RDT_Method getInstance() {
		if (Rdt_Method == null) {
			Rdt_Method = new RDT_Method();
		}
		return Rdt_Method;
	}
	
    /** 
     * 打开一个RDT通道. 
    * @param sid : IOTC连接获取到的sessionId 
    * @return 通道ID
     */  
    public int RDT_Create(int sid) {  
        // The timeout is 3000 ms. A negative return means no channel was created.
        return RDTAPIs.RDT_Create(sid, 3000, 0);  
    }  
    /** 
     * RDT写数据方法. 
    * @param channelId : 通道ID 
    * @param data : 要发送的数据 
    * @return 是否写入成功
     */  
    public boolean RDT_Write(int channelId, String data){  
       byte[] bytes = data.getBytes();
       // Returns true only if more than zero bytes were written, so a write of 0 counts as
       // failure.
       return RDTAPIs.RDT_Write(channelId, bytes, bytes.length)>0;  
    }  
    /** 
     * RDT读数据方法. 
    * @param channelId : 通道ID 
    * @return 读到的数据, null when the read failed or timed out
     */  
    public String RDT_Read(int channelId){  
        byte[] mRecvBuf = new byte[1024];  
        if (RDTAPIs.RDT_Read(channelId, mRecvBuf, 1024, 10000) < 0) {
            return null;
        }
        // trim also strips the unused zero bytes at the end of the buffer.
        return new String(mRecvBuf).trim();  
    }  
    /** 
     * 销毁RDT连接. 
    * @param w1 设备信息, 使用channelId字段 
     */  
    public void RDT_Destory(W1Device w1){
        RDTAPIs.RDT_Destroy(w1.getChannelId());
        // The value -1 marks that no channel is open.
        w1.setChannelId(-1);
    }  
}
