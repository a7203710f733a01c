/*
 * Builds one SsmClient, shared through this object, backed by a pooled Apache HTTP client with TCP
 * keep-alive; its region comes from AWS_REGION, or us-west-2.
 */
package org.renreno.example

import software.amazon.awssdk.http.apache.ApacheHttpClient
import software.amazon.awssdk.regions.Region
import software.amazon.awssdk.services.ssm.SsmClient

class AwsSSMParamStoreClient

object AwsSSMParamStoreClient {

  /**
   * A pool size that is not numeric throws NumberFormatException when the object first
   * initialises.
   */
  val maxConnections: Integer = Option(System.getProperty("http.max.tcp.connections")).map(_.toInt).getOrElse[Int](100)

  val apacheHttpClient = ApacheHttpClient.builder()
    .maxConnections(maxConnections)
    .tcpKeepAlive(true)
    .build()

  /**
   * One SsmClient, sharing the single Apache HTTP client and its pool.
   */
  val ssmClient: SsmClient = SsmClient.builder().httpClient(apacheHttpClient).region(Region.of(Option(System.getenv("AWS_REGION")).getOrElse("us-west-2"))).build()
}
