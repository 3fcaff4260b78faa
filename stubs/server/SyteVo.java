/*
 * Stand-in endpoint of the AI task history (SyteVo): the user's AI tasks (app.sytevo.SyteVoManager,
 * at the edit server's /ext/tasks). Each JSON of the data folder's sytevo/ is one task as the
 * client reads it ({files} is the folder's address); a page holds PAGE tasks and names the next
 * page's start as next_page_token (empty on the last page).
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.List;

public final class SyteVo implements StandInServer.Routes {
    private static final int PAGE = 10;
    private StandInServer server;

    @Override
    public void register(StandInServer server) {
        this.server = server;
        server.route("/ext/tasks", this::tasks);
    }

    private void tasks(HttpExchange exchange) throws IOException {
        List<JsonObject> tasks = Cms.items(server.data("sytevo"), StandInServer.url(exchange, "/files/sytevo"));
        String token = StandInServer.params(exchange).getOrDefault("page_token", "");
        int from = token.isEmpty() ? 0 : Integer.parseInt(token);
        JsonArray page = new JsonArray();
        StandInServer.page(tasks, from, PAGE).forEach(page::add);
        JsonObject answer = new JsonObject();
        answer.add("tasks", page);
        answer.addProperty("next_page_token", from + PAGE < tasks.size() ? String.valueOf(from + PAGE) : "");
        StandInServer.json(exchange, 200, answer.toString());
    }
}
