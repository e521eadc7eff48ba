/*
 * Sends one SMS on a background thread and reports the outcome in a dialog. run calls sendSms,
 * which opens a message connection, sends a text message to the stored number, and then shows
 * either an invitation notice when mode is 1 or, for any other mode, an authentication notice
 * quoting ChatCanvas.fieldValues[42]. Any failure closes the connection and shows an error dialog.
 */
package unnamed;

import javax.microedition.io.Connector;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import calrarel.CalraRel;

public final class SmsSender extends Thread{

    public String phoneNumber = "";
    public String messageText = "";
    public int mode = 0;

    static {
        CalraRel.classLoaded("au");
    }

    public SmsSender(String phone,String text,int mode){    
        phoneNumber = phone;
        messageText = text;
        this.mode = mode;        
    }

    public final void run(){
        sendSms(phoneNumber,messageText);
    }

    private void sendSms(String number,String messageText){
        MessageConnection messageConn = null;
        Message message;
        try{
            messageConn = (MessageConnection) Connector.open("sms://:50001");
            TextMessage tm = (TextMessage)messageConn.newMessage(MessageConnection.TEXT_MESSAGE);
            message = tm;
            tm.setPayloadText(messageText);

            message.setAddress("sms://" + number);
            messageConn.send(message);

            // On success the connection is closed here; on failure the catch closes it instead,
            // ignoring errors from the close.
            messageConn.close();

            if (mode == 1){
               ChatCore.showDialog("info", "Invitation sent!", "", "Continue",0);
            }else{
               String info = "Your authentication sms has been sent to the number '";
               info = info + ChatCanvas.fieldValues[42] + "', ";
               info = info + "now enter your authentication code and press 'Authenticate me' button";
               ChatCore.showDialog("info", info, "", "Continue",0);
            }

        }catch(Exception e){
            try{
                if (messageConn != null) messageConn.close();
            }catch(Exception ex){}
            // The same authentication-failure text is shown for every mode, including invitations.
            ChatCore.showDialog("Error","Failed to send authentication sms , reason : " + e.getMessage(),"","Continue",0);
        }

    }

    public static void staticClinitSuperClone() {
        CalraRel.classLoaded("au");
    }

    public static void staticSuperCleaningRoutine() {
    }

}
