// Stand-in for AWS SSM Parameter Store (GetParameters), to run and test the plug-in without AWS.
package stubs

import com.sun.net.httpserver.HttpServer
import software.amazon.awssdk.protocols.jsoncore.{JsonNode, JsonWriter}

import java.io.FileInputStream
import java.net.InetSocketAddress
import java.util.Properties
import scala.jdk.CollectionConverters._

object SsmStub {

  def start(port: Int, params: Map[String, String]): HttpServer = {
    val server = HttpServer.create(new InetSocketAddress("localhost", port), 0)
    server.createContext("/", exchange => {
      val names = JsonNode.parser().parse(exchange.getRequestBody).field("Names").get.asArray.asScala.map(_.asString)
      val (held, invalid) = names.partition(params.contains)
      val json = JsonWriter.create().writeStartObject().writeFieldName("Parameters").writeStartArray()
      held.foreach(name => json.writeStartObject().writeFieldName("Name").writeValue(name)
        .writeFieldName("Value").writeValue(params(name)).writeEndObject())
      json.writeEndArray().writeFieldName("InvalidParameters").writeStartArray()
      invalid.foreach(json.writeValue)
      val body = json.writeEndArray().writeEndObject().getBytes
      if (names.size > 10) exchange.getResponseHeaders.set("x-amzn-ErrorType", "ValidationException")
      // Over ten names, AWS answers 400 with only an error body, but this stub still sends the
      // Parameters and InvalidParameters lists.
      exchange.sendResponseHeaders(if (names.size > 10) 400 else 200, body.length)
      exchange.getResponseBody.write(body)
      exchange.close()
    })
    server.start()
    server
  }

  def main(args: Array[String]): Unit = {
    val params = new Properties
    params.load(new FileInputStream(args(1)))
    start(args(0).toInt, params.asScala.toMap)
  }
}
