/*
 * Runs ConnectConfigProviderWithAwsParamStoreImpl against a local SSM stub. Kafka's AbstractConfig
 * must replace ${ssm:...} placeholders with stored values, and unknown names must fail with a
 * message listing them. PER_CLASS means one instance, so the stub and system properties are set up
 * once for both tests.
 */
package org.renreno.example

import org.apache.kafka.common.config.{AbstractConfig, ConfigDef}
import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.{AfterAll, Test, TestInstance}
import stubs.SsmStub

import scala.jdk.CollectionConverters._

@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class ConnectConfigProviderWithAwsParamStoreImplTest {

  /**
   * Eleven names, one more than the stub accepts in a single request.
   */
  private val elevenParams = (1 to 11).map(i => s"k$i" -> s"$i").toMap

  /**
   * Port 0 lets the system pick a free port, which the next line reads back for the endpoint.
   */
  private val server = SsmStub.start(0, Map("db.password" -> "secret", "/app/db/user" -> "admin") ++ elevenParams)
  System.setProperty("aws.endpointUrl", s"http://localhost:${server.getAddress.getPort}")
  Seq("aws.accessKeyId", "aws.secretAccessKey").foreach(System.setProperty(_, "test"))

  @AfterAll def stop(): Unit = server.stop(0)

  @Test def resolvesPlaceholders(): Unit = {
    val config = new AbstractConfig(new ConfigDef, Map(
      "config.providers" -> "ssm",
      "config.providers.ssm.class" -> classOf[ConnectConfigProviderWithAwsParamStoreImpl].getName,
      "password" -> "${ssm:db.password}",
      "user" -> "${ssm:/app/db/user}").asJava)
    assertEquals("secret", config.originals.get("password"))
    assertEquals("admin", config.originals.get("user"))
  }

  @Test def failsOnMissingName(): Unit = {
    val error = assertThrows(classOf[RuntimeException],
      () => new ConnectConfigProviderWithAwsParamStoreImpl().get("", (elevenParams.keySet + "/not/there").asJava))
    assertEquals("Missing keys in AWS SSM: [/not/there]", error.getMessage)
  }
}
