/*
 * Stand-in for the credit server (CreditServerUrls: credit.videoapp.example and its stage host), a
 * billing service: it hands out its public key (/v1/app/key) and the feature price list
 * (/v1/featurelist/product: the data folder's credit/featurelist.json, image to video's two
 * prices and the invitation's), and holds no credits and grants nothing. Every other request is
 * encrypted with a key whose seeds the app keeps hidden (CreditSystemAesKey), so the stand-in cannot
 * read it and refuses it with 400; the app then takes its failure path.
 */
package server;

import java.security.KeyPairGenerator;
import java.util.Base64;
import java.util.Map;

public final class Credit implements StandInServer.Routes {

    private final String publicKey;

    public Credit() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        publicKey = Base64.getEncoder().encodeToString(generator.generateKeyPair().getPublic().getEncoded());
    }

    @Override
    public void register(StandInServer server) {
        server.route("/v1/app/key", exchange -> StandInServer.json(exchange, 200,
                Map.of("result", Map.of("id", "standin", "key", publicKey))));
        server.route("/v1/featurelist/product", exchange -> StandInServer.file(exchange, server.data("credit/featurelist.json")));
        for (String path : new String[]{"/v1/app/", "/v2/member/", "/v3/member/"}) {
            server.route(path, exchange -> StandInServer.json(exchange, 400, Map.of("message", "request cannot be read")));
        }
    }
}
