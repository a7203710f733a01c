package org.renreno.example

import org.apache.kafka.common.config.{AbstractConfig, ConfigDef}
import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.{AfterEach, Test}
import stubs.SsmStub

import scala.jdk.CollectionConverters._

class ConnectConfigProviderWithAwsParamStoreImplTest {

  private val server = SsmStub.start(0, Map("db.password" -> "p\"a\\ss", "/app/db/user" -> "admin"))
  System.setProperty("aws.endpointUrl", s"http://localhost:${server.getAddress.getPort}")
  Seq("aws.accessKeyId", "aws.secretAccessKey").foreach(System.setProperty(_, "test"))

  @AfterEach def stop(): Unit = server.stop(0)

  @Test def resolvesPlaceholders(): Unit = {
    val config = new AbstractConfig(new ConfigDef, Map(
      "config.providers" -> "ssm",
      "config.providers.ssm.class" -> classOf[ConnectConfigProviderWithAwsParamStoreImpl].getName,
      "password" -> "${ssm:db.password}",
      "user" -> "${ssm:/app/db/user}").asJava)
    assertEquals("p\"a\\ss", config.originals.get("password"))
    assertEquals("admin", config.originals.get("user"))
  }

  @Test def failsOnMissingName(): Unit = {
    val error = assertThrows(classOf[RuntimeException],
      () => new ConnectConfigProviderWithAwsParamStoreImpl().get("", Set("db.password", "/not/there").asJava))
    assertEquals("Missing keys in AWS SSM: [/not/there]", error.getMessage)
  }
}
