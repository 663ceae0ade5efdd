// Plain stand-in for the verification server behind TestIng's URL; its argument is the port. It answers code "1"
// when every field of the posted VerifyEntity is filled and pictureFile decodes to a picture, else "0" and why.
// HTTPS, with javax.net.ssl.keyStore's key.
package verify;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.imageio.ImageIO;
import javax.net.ssl.SSLContext;

public class VerifyServer {

    public static HttpServer start(int port) throws Exception {
        HttpsServer server = HttpsServer.create(new InetSocketAddress("localhost", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
        server.createContext("/lngs/CommonUtils/sfMiddleCheck.action", exchange -> {
            String wrong = check(JSON.parseObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            JSONObject answer = new JSONObject().fluentPut("code", wrong == null ? "1" : "0");
            byte[] body = answer.fluentPut("msg", wrong == null ? "验证已通过" : wrong).toJSONString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return server;
    }

    private static String check(JSONObject entity) {
        for (String field : new String[]{"perName", "zcdjywseq", "regorg", "certNo", "effDate", "expDate",
                "pictureControlsVersion", "pictureFile"}) {
            if (entity.getString(field) == null || entity.getString(field).trim().isEmpty()) {
                return "缺少" + field;
            }
        }
        try {
            byte[] picture = Base64.getMimeDecoder().decode(entity.getString("pictureFile"));
            return ImageIO.read(new ByteArrayInputStream(picture)) != null ? null : "pictureFile不是图片";
        } catch (IllegalArgumentException | IOException e) {
            return "pictureFile不是图片";
        }
    }

    public static void main(String[] args) throws Exception {
        start(Integer.parseInt(args[0]));
    }
}
