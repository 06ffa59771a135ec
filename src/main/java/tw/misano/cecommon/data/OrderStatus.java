/*
 * Order status response. toString renders all three fields, for example
 * OrderStatus{return_code='X', return_msg='Y', status=1}.
 */
package tw.misano.cecommon.data;

public class OrderStatus {


    public String return_code;
    public String return_msg;
    public int status;


    @Override
    public String toString() {
        return "OrderStatus{" +
                "return_code='" + return_code + '\'' +
                ", return_msg='" + return_msg + '\'' +
                ", status=" + status +
                '}';
    }
}
