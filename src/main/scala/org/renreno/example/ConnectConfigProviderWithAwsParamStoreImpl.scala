/*
 * Resolves Kafka Connect config variables by reading the requested keys as decrypted AWS Systems
 * Manager Parameter Store values. get passes the key set to getParaValue, which fetches them in
 * batches through the shared client in AwsSSMParamStoreClient. get then maps each parameter name
 * to its value and throws if any requested key is absent. configure and close do nothing, so no
 * state is kept between calls.
 */
package org.renreno.example

import org.apache.kafka.common.config.ConfigData
import org.apache.kafka.common.config.provider.ConfigProvider
import org.slf4j.LoggerFactory
import software.amazon.awssdk.services.ssm.model.{GetParametersRequest, Parameter, SsmException}

import java.util
import scala.collection.convert.ImplicitConversions._

class ConnectConfigProviderWithAwsParamStoreImpl extends ConfigProvider {

  private final val logger = LoggerFactory.getLogger(classOf[ConnectConfigProviderWithAwsParamStoreImpl])

  /**
   * Retrieves the decrypted parameters for the given keys from AWS Parameter Store;
   * exits the process if the request fails
   */
  def getParaValue(keys: util.Collection[String]): List[Parameter] = {
    var paraList: List[Parameter] = Nil

    try {
      // Each GetParameters request carries at most 10 names, so 23 keys make three calls of 10, 10
      // and 3, and their results are joined.
      paraList = keys.grouped(10).toList.flatMap { keys =>
        val parameterRequest = GetParametersRequest.builder.names(keys).withDecryption(true).build
        AwsSSMParamStoreClient.ssmClient.getParameters(parameterRequest).parameters().toList
      }
    } catch {
      case e: SsmException =>
        logger.error(e.getMessage)
        System.exit(1)
    }
    paraList
  }

  /**
   * With no keys, no request is sent and the ConfigData is empty.
   */
  override def get(path: String): ConfigData = get(path, util.Collections.emptySet())

  override def get(path: String, keys: util.Set[String]): ConfigData = {
    logger.info("Fetch keys {} from AWS SSM", keys)
    val parameters = getParaValue(keys)
    logger.info("Retrieved {} keys from SSM", parameters.size)
    val paramMap = parameters
      .map(parameter => parameter.name() -> parameter.value())
      .toMap
    val missingKeys = keys.stream()
      .filter(key => !paramMap.containsKey(key)).collect(util.stream.Collectors.toSet())

    if (!missingKeys.isEmpty) {
      throw new RuntimeException("Missing keys in AWS SSM: " + missingKeys)
    }

    new ConfigData(paramMap)

  }

  override def close(): Unit = {}

  override def configure(configs: util.Map[String, _]): Unit = {}

}
